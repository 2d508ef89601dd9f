/*
 * Checks how recorded input is translated: wire keycodes to Compose keys, and request params to
 * script events.
 */
package ee.alnera.composeai.daemon

import androidx.compose.ui.input.key.Key
import ee.alnera.composeai.daemon.protocol.RecordingInputKind
import ee.alnera.composeai.daemon.protocol.RecordingInputParams
import ee.alnera.composeai.daemon.protocol.RecordingScriptEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class RecordingInputTest {
  @Test
  fun androidKeycodesMapToComposeKeys() {
    assertEquals(Key.A, androidKeycodeToComposeKey("29"))
    assertEquals(Key.NumPad1, androidKeycodeToComposeKey("145"))
    // 0 is a number with no mapped key, while "abc" and null never parse.
    assertNull(androidKeycodeToComposeKey("0"))
    assertNull(androidKeycodeToComposeKey("abc"))
    assertNull(androidKeycodeToComposeKey(null))
  }

  @Test
  fun scriptEventCarriesEveryFieldAndTheWireName() {
    val params = RecordingInputParams(RecordingInputKind.POINTER_DOWN, 1, 2, 3, "29", 4.5f)
    // tMs comes from the argument, kind becomes its wire name, and scrollDeltaY is carried over as
    // deltaY.
    assertEquals(RecordingScriptEvent(9, "pointerDown", 1, 2, 3, "29", 4.5f), params.toScriptEvent(9))
  }
}
