package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The kinds of recorded input, each serialized under its wire name. */
@Serializable
enum class RecordingInputKind {
  /**
   * These serial names are the kind strings on the wire, and wireName reads them back by ordinal.
   */
  @SerialName("pointerDown") POINTER_DOWN,
  @SerialName("pointerMove") POINTER_MOVE,
  @SerialName("pointerUp") POINTER_UP,
  @SerialName("scroll") SCROLL,
  @SerialName("keyDown") KEY_DOWN,
  @SerialName("keyUp") KEY_UP;

  /** The wire name, read back from the serial descriptor. */
  fun wireName(): String = serializer().descriptor.getElementName(ordinal)
}
