package ee.alnera.composeai.daemon

import androidx.compose.runtime.tooling.CompositionData

/** Collects the composition tables of one render: its own and each sub-composition's. */
class PreviewSlotTableCapture {
  /** Provided as `LocalInspectionTables`, so sub-compositions add their tables here. */
  val store: MutableSet<CompositionData> = mutableSetOf()
}
