package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** One recorded input, stamped [tMs] milliseconds after the preview was rendered. */
@Serializable
data class RecordingScriptEvent(
  val tMs: Long,
  val kind: String,
  val pixelX: Int? = null,
  val pixelY: Int? = null,
  val pointerId: Int? = null,
  val keyCode: String? = null,
  val deltaY: Float? = null,
)
