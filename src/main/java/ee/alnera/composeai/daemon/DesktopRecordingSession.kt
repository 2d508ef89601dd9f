package ee.alnera.composeai.daemon

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.scene.ComposeScenePointer
import ee.alnera.composeai.daemon.protocol.RecordingInputKind
import ee.alnera.composeai.daemon.protocol.RecordingInputParams
import ee.alnera.composeai.daemon.protocol.RecordingScriptEvent
import java.io.File

/**
 * Convert a `recordingInput` request into a [RecordingScriptEvent] stamped at
 * [tMs], carrying the kind's wire name, pointer position, pointer id, key code
 * and scroll delta.
 */
fun RecordingInputParams.toScriptEvent(tMs: Long): RecordingScriptEvent =
  RecordingScriptEvent(
    tMs = tMs,
    kind = kind.wireName(),
    pixelX = pixelX,
    pixelY = pixelY,
    pointerId = pointerId,
    keyCode = keyCode,
    deltaY = scrollDeltaY,
  )

/** The preview rendered last: its open [scene], its [png] and the time it was rendered. */
class DesktopRecordingSession(private val scene: ImageComposeScene, private val png: File) : AutoCloseable {
  private val startNanos = System.nanoTime()
  private val pressedPointers = mutableSetOf<Int>()

  /** Send [input] into the scene, render a new frame over the PNG and return the script event. */
  fun dispatch(input: RecordingInputParams): RecordingScriptEvent {
    val position = Offset((input.pixelX ?: 0).toFloat(), (input.pixelY ?: 0).toFloat())
    val pointerId = input.pointerId ?: 0
    when (input.kind) {
      RecordingInputKind.POINTER_DOWN -> sendPointer(PointerEventType.Press, pointerId, position, true)
      RecordingInputKind.POINTER_MOVE -> sendPointer(PointerEventType.Move, pointerId, position, pointerId in pressedPointers)
      RecordingInputKind.POINTER_UP -> sendPointer(PointerEventType.Release, pointerId, position, false)
      RecordingInputKind.SCROLL -> scene.sendPointerEvent(PointerEventType.Scroll, position, Offset(0f, input.scrollDeltaY ?: 0f))
      RecordingInputKind.KEY_DOWN -> scene.sendAndroidKey(input.keyCode, KeyEventType.KeyDown)
      RecordingInputKind.KEY_UP -> scene.sendAndroidKey(input.keyCode, KeyEventType.KeyUp)
    }
    val elapsedNanos = System.nanoTime() - startNanos
    scene.renderTo(png, elapsedNanos)
    return input.toScriptEvent(elapsedNanos / 1_000_000)
  }

  @OptIn(ExperimentalComposeUiApi::class)
  private fun sendPointer(type: PointerEventType, pointerId: Int, position: Offset, pressed: Boolean) {
    if (pressed) pressedPointers += pointerId else pressedPointers -= pointerId
    scene.sendPointerEvent(type, listOf(ComposeScenePointer(PointerId(pointerId.toLong()), position, pressed, PointerType.Touch)))
  }

  override fun close() = scene.close()
}
