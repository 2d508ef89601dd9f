package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.RecordingInputParams
import ee.alnera.composeai.daemon.protocol.RecordingScriptEvent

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
