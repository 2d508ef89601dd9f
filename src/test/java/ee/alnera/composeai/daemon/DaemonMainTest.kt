/*
 * End-to-end tests of serve against the sample manifest. The helper writes request lines into a
 * pipe from a background thread and runs the loop on the calling thread until the pipe closes,
 * then parses each reply line as JSON. Tests read the written PNG at chosen pixels to check
 * rendering, wrappers, background and input effects. They also check the reply's theme, device,
 * inspection-table count and error fields.
 */
package ee.alnera.composeai.daemon

import java.io.File
import java.io.PipedReader
import java.io.PipedWriter
import java.io.StringWriter
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DaemonMainTest {
  @TempDir lateinit var outDir: File

  /** Drives the loop as main does, with requests [pauseMs] apart. */
  private fun serve(vararg requests: String, pauseMs: Long = 0): List<JsonObject> {
    val manifest = Json.decodeFromString<PreviewManifest>(File("src/test/resources/previews.json").readText())
    val pipe = PipedWriter()
    val input = PipedReader(pipe)
    // use closes the pipe after the last request, which ends the loop's input so serve returns.
    // pauseMs sleeps after each write, giving the session time between inputs.
    thread { pipe.use { requests.forEach { request -> it.write("$request\n"); it.flush(); Thread.sleep(pauseMs) } } }
    val output = StringWriter()
    serve(manifest, outDir, input.buffered(), output)
    // The trailing newline of the last reply leaves an empty last element in lines(), so empty
    // lines are dropped.
    return output.toString().lines().filter { it.isNotEmpty() }.map { Json.parseToJsonElement(it).jsonObject }
  }

  private fun render(id: String) = serve("""{"method":"render","params":{"id":"$id"}}""").single()

  /**
   * content reads numbers as text too, so heightPx is compared as "200".
   */
  private fun JsonObject.text(key: String) = getValue(key).jsonPrimitive.content

  /**
   * The default point lies outside the red square, where the background or wrapper colour shows.
   */
  private fun pixel(reply: JsonObject, x: Int = 150, y: Int = 150) = ImageIO.read(File(reply.text("png"))).getRGB(x, y)

  @Test
  fun renderWritesThePngAndReportsThemeDeviceAndTables() {
    val reply = render("red")
    assertEquals("red" to "200", reply.text("id") to reply.text("heightPx"))
    val image = ImageIO.read(File(reply.text("png")))
    assertEquals(200 to 200, image.width to image.height)
    assertEquals(0xFFFF0000.toInt(), image.getRGB(10, 10))
    assertEquals(0xFFFFFFFF.toInt(), image.getRGB(150, 150))
    assertEquals("#FF6750A4", reply.getValue("theme").jsonObject.getValue("colorScheme").jsonObject.text("primary"))
    // Density 2.625 is dpi 420 divided by 160, as DeviceDimensions.resolve computes it.
    assertEquals("""{"widthDp":411,"heightDp":891,"density":2.625,"isRound":false}""", reply["device"].toString())
    // A plain Box has no sub-composition, so only the render's own table is reported.
    assertEquals("1", reply.text("inspectionTables"))
  }

  @Test
  fun wrapperComesFromTheSpecThenTheAnnotationAndAMissingOneIsSkipped() {
    // Blue outside the square means the wrapper's fillMaxSize background was applied. White for
    // missingWrapper means the render still succeeded without one.
    assertEquals(0xFF0000FF.toInt(), pixel(render("wrapped")))
    assertEquals(0xFF0000FF.toInt(), pixel(render("annotated")))
    assertEquals(0xFFFFFFFF.toInt(), pixel(render("missingWrapper")))
  }

  @Test
  fun backgroundOffIsTransparentSubCompositionsReportTablesAndAMalformedDeviceIsNull() {
    val reply = render("constraints")
    // ushr 24 keeps the alpha byte, and 0 is fully transparent when the background is off.
    assertEquals(0, pixel(reply) ushr 24)
    // BoxWithConstraints composes its content in a sub-composition, which adds its table to the
    // store.
    assertTrue(reply.text("inspectionTables").toInt() >= 2)
    // A device string the spec regex doesn't match serializes as JSON null.
    assertEquals("null", reply["device"].toString())
  }

  @Test
  fun failedRequestsGetAnErrorAndTheLoopGoesOn() {
    // The second render still gets a normal reply after the first one fails.
    val replies = serve("""{"method":"render","params":{"id":"nope"}}""", """{"method":"render","params":{"id":"red"}}""")
    assertEquals("unknown preview id: nope", replies[0].text("error"))
    assertEquals("red", replies[1].text("id"))
  }

  /**
   * Renders the interactive preview first, because recordingInput without a session is an error.
   */
  private fun record(vararg inputs: String, pauseMs: Long = 0) = serve(
    """{"method":"render","params":{"id":"interactive"}}""",
    *inputs.map { """{"method":"recordingInput","params":$it}""" }.toTypedArray(),
    pauseMs = pauseMs,
  )

  @Test
  fun aTapChangesThePngAndRepliesAreScriptEvents() {
    val replies = record("""{"kind":"pointerDown","pixelX":20,"pixelY":20}""", """{"kind":"pointerUp","pixelX":20,"pixelY":20}""")
    // The test expects the render reply's PNG path to hold the latest frame, so after the tap it
    // reads green.
    assertEquals(0xFF00FF00.toInt(), pixel(replies[0], 20, 20))
    assertEquals(listOf("pointerDown", "pointerUp"), replies.drop(1).map { it.text("kind") })
  }

  @Test
  fun keyDownReachesTheKeyHandlerAndAnUnknownKeycodeSendsNothing() {
    // Keycode 29 maps to Key.A, which the square's key handler turns green.
    assertEquals(0xFF00FF00.toInt(), pixel(record("""{"kind":"keyDown","keyCode":"29"}""")[0], 20, 20))
    // "abc" parses to no key, so the square stays red, but the reply still echoes the keycode.
    val replies = record("""{"kind":"keyDown","keyCode":"abc"}""")
    assertEquals(0xFFFF0000.toInt(), pixel(replies[0], 20, 20))
    assertEquals("abc", replies[1].text("keyCode"))
  }

  @Test
  fun scrollMovesTheScrollable() {
    val scroll = """{"kind":"scroll","pixelX":20,"pixelY":20,"scrollDeltaY":5}"""
    // The scroll animates over the frames of later inputs; keyUp without a keycode only renders.
    val frame = """{"kind":"keyUp"}"""
    // With 300 ms between inputs, the scroll has moved the red square away from 20,20 by the last
    // frame, so the blue box shows there.
    assertEquals(0xFF0000FF.toInt(), pixel(record(scroll, frame, frame, pauseMs = 300)[0], 20, 20))
  }

  @Test
  fun recordingInputBeforeAnyRenderIsAnError() {
    assertTrue("error" in serve("""{"method":"recordingInput","params":{"kind":"keyUp"}}""").single())
  }
}
