package androidx.compose.ui.tooling.preview

import kotlin.reflect.KClass

/** Test stand-in for the tooling annotation, which the daemon matches by name. */
@Retention(AnnotationRetention.RUNTIME)
annotation class PreviewWrapper(val wrapper: KClass<*>)
