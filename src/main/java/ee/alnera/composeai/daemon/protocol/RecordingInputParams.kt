package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Params of a `recordingInput` request. [keyCode] is the decimal Android keycode as a string. */
@Serializable
data class RecordingInputParams(
  val kind: RecordingInputKind,
  val pixelX: Int? = null,
  val pixelY: Int? = null,
  val pointerId: Int? = null,
  val keyCode: String? = null,
  val scrollDeltaY: Float? = null,
)
