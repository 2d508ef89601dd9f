package ee.alnera.composeai.data.render.extensions

/** Loads [fqn] through the thread's context class loader, where the previews' classes are; throws when absent. */
fun loadPreviewWrapperClass(fqn: String): Class<*> =
  Class.forName(fqn, true, Thread.currentThread().contextClassLoader)
