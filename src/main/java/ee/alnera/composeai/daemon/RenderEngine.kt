package ee.alnera.composeai.daemon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.reflect.ComposableMethod
import androidx.compose.runtime.reflect.getDeclaredComposableMethod
import androidx.compose.runtime.tooling.LocalInspectionTables
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import ee.alnera.composeai.daemon.devices.DeviceDimensions
import ee.alnera.composeai.data.render.PreviewDeviceSpec
import ee.alnera.composeai.data.render.extensions.loadPreviewWrapperClass
import ee.alnera.composeai.data.theme.ThemePayload
import java.io.File
import kotlin.reflect.KClass
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import org.jetbrains.skia.EncodedImageFormat

// ─── Composable invocation + wrapper + theme capture ──────────────────────
//
// The composable methods are invoked via reflection with the runtime
// Composer and a null receiver. Doing the invocation inside a real
// composition scope is required so any internal `remember`,
// `rememberSaveable`, etc. calls inside the composable body register
// correctly with the recomposer.

@Composable
private fun InvokeComposable(composableMethod: ComposableMethod) {
  composableMethod.invoke(currentComposer, null)
}

/**
 * Invoke [composableMethod] inside the wrapper that resolved for it. The
 * wrapper FQN is taken from [wrapperFqnFromSpec] when present; otherwise
 * the `@PreviewWrapper` annotation on the JVM Method is inspected.
 *
 * The resolution is remembered, keyed on [composableMethod] and
 * [wrapperFqnFromSpec], so a change in either triggers a fresh wrapper
 * resolution.
 */
@Composable
internal fun InvokeWithOptionalWrapper(
  composableMethod: ComposableMethod,
  wrapperFqnFromSpec: String?,
) {
  // Reflection and class loading run only when the method or spec FQN changes, not on every
  // recomposition; a null result is remembered too, so a failed load is not retried until a key
  // changes.
  val resolved = remember(composableMethod, wrapperFqnFromSpec) {
    resolveWrapperOrNull(composableMethod, wrapperFqnFromSpec)
  }
  if (resolved == null) {
    InvokeComposable(composableMethod)
  } else {
    val (wrapMethod, wrapperInstance) = resolved
    val content: @Composable () -> Unit = { InvokeComposable(composableMethod) }
    // The wrapper receives the preview as a lambda, so the preview's own composition happens
    // inside the wrapper's Wrap call and under any locals or theme it provides.
    wrapMethod.invoke(currentComposer, wrapperInstance, content)
  }
}

/**
 * Resolve the preview wrapper (a wrapper class instance with a
 * `Wrap(@Composable content)` method) for [composableMethod], or
 * `null` when this preview has no wrapper.
 *
 * We reflectively invoke `Wrap(Function2)` inside the original preview's
 * composition scope so any `remember` calls inside the wrapper register
 * with the recomposer.
 *
 * Wrapper FQN resolution priority:
 *  1. [wrapperFqnFromSpec], when not blank.
 *  2. The `@PreviewWrapper` annotation read off the
 *     [composableMethod]'s JVM method.
 *  3. `null` — render unwrapped.
 */
fun resolveWrapperOrNull(
  composableMethod: ComposableMethod,
  wrapperFqnFromSpec: String? = null,
): Pair<ComposableMethod, Any>? {
  // A blank spec value counts as absent, so an empty wrapperFqn still falls back to the annotation
  // rather than attempting to load a class named "".
  val fqn =
    wrapperFqnFromSpec?.takeIf { it.isNotBlank() }
      ?: resolveWrapperFqnViaReflection(composableMethod)
      ?: return null
  return loadWrapperByFqnOrNull(fqn)
}

/**
 * Reflect the `@PreviewWrapper(wrapper = ...)` off the composable
 * preview. Only the first matching annotation is used.
 *
 * Used as fallback when the spec doesn't carry `wrapperFqn`.
 */
private fun resolveWrapperFqnViaReflection(
  composableMethod: ComposableMethod,
): String? {
  val composableJvm = composableMethod.asMethod()
  // The annotation is matched by class name rather than by type, so this works without the
  // tooling-preview annotation class on the daemon's own classpath.
  val wrapperAnnotation =
    composableJvm.annotations.firstOrNull { ann ->
      ann.annotationClass.java.name == "androidx.compose.ui.tooling.preview.PreviewWrapper"
    } ?: return null
  val wrapperValue =
    runCatching {
        wrapperAnnotation.annotationClass.java
          .getDeclaredMethod("wrapper")
          .invoke(wrapperAnnotation)
      }
      .getOrNull() ?: return null
  // Accepts both a Java Class and a KClass as the element value; anything else means no wrapper.
  return when (wrapperValue) {
    is Class<*> -> wrapperValue.name
    is KClass<*> -> wrapperValue.java.name
    else -> null
  }
}

/**
 * Load the wrapper class named by [wrapperFqn], instantiate it, and
 * resolve its `Wrap(@Composable content)` method via Compose-Runtime's
 * reflection-friendly [getDeclaredComposableMethod]. Failures are
 * logged and surface as a null return so the caller falls through to
 * unwrapped rendering.
 */
private fun loadWrapperByFqnOrNull(wrapperFqn: String): Pair<ComposableMethod, Any>? {
  return try {
    val klass = loadPreviewWrapperClass(wrapperFqn)
    // Requires a no-argument constructor; making it accessible lets private or non-public wrapper
    // classes be instantiated.
    val ctor = klass.getDeclaredConstructor().apply { isAccessible = true }
    val instance = ctor.newInstance()
    val wrapMethod =
      klass.getDeclaredComposableMethod("Wrap", Function2::class.java)
    wrapMethod to instance
  } catch (t: Throwable) {
    System.err.println(
      "compose-ai-daemon: [render] wrapper resolution failed for $wrapperFqn " +
        "(${t.javaClass.simpleName}: ${t.message}); rendering without wrapper"
    )
    null
  }
}

// ─── Theme capture ────────────────────────────────────────────────────────

/**
 * Side-effect-only composable that snapshots the active [MaterialTheme]
 * triple after every successful composition pass. Driven through
 * [SideEffect] rather than leaked-out values so the capture reflects
 * any theme the preview itself applied.
 */
@Composable
internal fun CaptureMaterialTheme(
  onCaptured: (ColorScheme, Typography, Shapes, ThemePayload) -> Unit,
) {
  // Read during composition so the values are the ones in effect at this point in the tree,
  // including any theme an enclosing preview or wrapper applied.
  val colors = MaterialTheme.colorScheme
  val typography = MaterialTheme.typography
  val shapes = MaterialTheme.shapes
  // SideEffect runs only after the composition is applied, so an abandoned pass never reports a
  // theme.
  SideEffect {
    onCaptured(colors, typography, shapes, themePayloadFromMaterialTheme(colors, typography, shapes))
  }
}

// ─── Inspectable wrapper ──────────────────────────────────────────────────

/**
 * Composition body for a preview the daemon renders. Invokes
 * `collectParameterInformation()` on the active [currentComposer],
 * adds its composition data to the store of [PreviewSlotTableCapture],
 * and provides that store as [LocalInspectionTables] to [content].
 */
@Composable
internal fun InspectablePreviewContent(
  capture: PreviewSlotTableCapture,
  content: @Composable () -> Unit,
) {
  // Parameter information must be collected and the composition data
  // registered before the store is provided to descendants.
  currentComposer.collectParameterInformation()
  // The same store is appended to on every recomposition of this content, so it can hold repeated
  // entries for this composer's data.
  capture.store.add(currentComposer.compositionData)
  CompositionLocalProvider(LocalInspectionTables provides capture.store, content = content)
}

/** Convert the resolved [DeviceDimensions.DeviceSpec] into the on-the-wire [PreviewDeviceSpec]. */
internal fun DeviceDimensions.DeviceSpec.previewDeviceSpec(): PreviewDeviceSpec =
  PreviewDeviceSpec(
    widthDp,
    heightDp,
    density,
    isRound,
  )

// ─── Render ───────────────────────────────────────────────────────────────

/**
 * Compose [entry] in a headless scene and write its first frame to
 * `<outDir>/<outputBaseName>.png`. Returns the session that keeps the
 * scene open for recorded input, and the render reply.
 */
internal fun renderPreview(entry: PreviewManifestEntry, outDir: File): Pair<DesktopRecordingSession, JsonObject> {
  val params = entry.resolved()
  val method = loadPreviewWrapperClass(entry.className).getDeclaredComposableMethod(entry.functionName)
  val capture = PreviewSlotTableCapture()
  var theme: ThemePayload? = null
  val scene = ImageComposeScene(params.widthPx, params.heightPx, Density(params.density)) {
    val background = if (params.backgroundColor == 0L) Color.White else Color(params.backgroundColor)
    Box(if (params.showBackground) Modifier.fillMaxSize().background(background) else Modifier) {
      InspectablePreviewContent(capture) { InvokeWithOptionalWrapper(method, params.wrapperClassName) }
      CaptureMaterialTheme { _, _, _, payload -> theme = payload }
    }
  }
  val png = File(outDir, "${params.outputBaseName}.png").absoluteFile
  scene.renderTo(png, 0)
  return DesktopRecordingSession(scene, png) to buildJsonObject {
    put("id", entry.id)
    put("png", png.path)
    put("widthPx", params.widthPx)
    put("heightPx", params.heightPx)
    put("theme", Json.encodeToJsonElement(theme))
    put("device", Json.encodeToJsonElement(DeviceDimensions.resolve(params.device)?.previewDeviceSpec()))
    put("inspectionTables", capture.store.size)
  }
}

/** Render the frame at [nanoTime] and write it to [png]. */
internal fun ImageComposeScene.renderTo(png: File, nanoTime: Long) {
  png.parentFile.mkdirs()
  png.writeBytes(render(nanoTime).encodeToData(EncodedImageFormat.PNG)!!.bytes)
}
