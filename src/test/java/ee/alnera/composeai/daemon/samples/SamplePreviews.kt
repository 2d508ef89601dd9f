package ee.alnera.composeai.daemon.samples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
  @Composable
  fun Wrap(content: @Composable () -> Unit) = Box(Modifier.fillMaxSize().background(Color.Blue)) { content() }
}
