/*
 * Sample composables for the daemon tests. There is a 50 dp red square, the same square under a
 * blue wrapper named by annotation, and one inside BoxWithConstraints to force a sub-composition.
 * There is also an interactive square that reacts to taps, key A and scrolling.
 */
package ee.alnera.composeai.daemon.samples

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.tooling.preview.PreviewWrapper
import androidx.compose.ui.unit.dp

@Composable
fun RedSquare() {
  Box(Modifier.size(50.dp).background(Color.Red))
}

@PreviewWrapper(BlueWrapper::class)
@Composable
fun AnnotatedRedSquare() = RedSquare()

@Composable
fun RedSquareWithConstraints() = BoxWithConstraints { RedSquare() }

class BlueWrapper {
  /**
   * fillMaxSize spreads the blue over the whole area the wrapper receives, so it shows around the
   * smaller red content.
   */
  @Composable
  fun Wrap(content: @Composable () -> Unit) = Box(Modifier.fillMaxSize().background(Color.Blue)) { content() }
}

/** A red square, green once tapped or on key A, above a blue box to scroll to. */
@Composable
fun InteractiveSquare() {
  // Remembered state survives recomposition, so a tap or key A keeps the square green in later
  // frames.
  val hit = remember { mutableStateOf(false) }
  val focus = remember { FocusRequester() }
  // The 1000 dp box below makes the column taller than any preview, leaving room for scroll input
  // to move the square away.
  Column(Modifier.verticalScroll(rememberScrollState())) {
    // onKeyEvent returns true only for Key.A, consuming that key and letting others pass.
    Box(
      Modifier.size(50.dp).background(if (hit.value) Color.Green else Color.Red)
        .pointerInput(Unit) { detectTapGestures { hit.value = true } }
        .onKeyEvent { (it.key == Key.A).also { if (it) hit.value = true } }
        .focusRequester(focus).focusable(),
    )
    Box(Modifier.size(1000.dp).background(Color.Blue))
  }
  // Requests focus once, after the first composition, so key events reach the square without a tap
  // first.
  LaunchedEffect(Unit) { focus.requestFocus() }
}
