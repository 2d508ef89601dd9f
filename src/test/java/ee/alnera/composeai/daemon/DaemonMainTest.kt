package ee.alnera.composeai.daemon

import java.io.File
import java.io.StringWriter
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DaemonMainTest {
  @TempDir lateinit var outDir: File

  private fun serve(vararg requests: String): List<JsonObject> {
    val manifest = Json.decodeFromString<PreviewManifest>(File("src/test/resources/previews.json").readText())
    val output = StringWriter()
    serve(manifest, outDir, requests.joinToString("\n").reader().buffered(), output)
    return output.toString().lines().filter { it.isNotEmpty() }.map { Json.parseToJsonElement(it).jsonObject }
  }

  private fun render(id: String) = serve("""{"method":"render","params":{"id":"$id"}}""").single()

  private fun pixel(reply: JsonObject, x: Int = 150, y: Int = 150) =
    ImageIO.read(File(reply["png"]!!.jsonPrimitive.content)).getRGB(x, y)

  @Test
  fun renderWritesThePngAndReportsThemeDeviceAndTables() {
    val reply = render("red")
    assertEquals("red", reply["id"]!!.jsonPrimitive.content)
    assertEquals(200, reply["heightPx"]!!.jsonPrimitive.int)
    val image = ImageIO.read(File(reply["png"]!!.jsonPrimitive.content))
    assertEquals(200 to 200, image.width to image.height)
    assertEquals(0xFFFF0000.toInt(), image.getRGB(10, 10))
    assertEquals(0xFFFFFFFF.toInt(), image.getRGB(150, 150))
    val theme = reply["theme"]!!.jsonObject
    assertEquals("#FF6750A4", theme["colorScheme"]!!.jsonObject["primary"]!!.jsonPrimitive.content)
    assertEquals("57.0", theme["typography"]!!.jsonObject["displayLarge"]!!.jsonPrimitive.content)
    assertEquals("""{"widthDp":411,"heightDp":891,"density":2.625,"isRound":false}""", reply["device"].toString())
    assertTrue(reply["inspectionTables"]!!.jsonPrimitive.int >= 1)
  }

  @Test
  fun backgroundOffLeavesEmptyPixelsTransparent() {
    assertEquals(0, pixel(render("transparent")) ushr 24)
  }

  @Test
  fun wrapperComesFromTheSpecThenTheAnnotationAndAMissingOneIsSkipped() {
    assertEquals(0xFF0000FF.toInt(), pixel(render("wrapped")))
    assertEquals(0xFF0000FF.toInt(), pixel(render("annotated")))
    assertEquals(0xFFFFFFFF.toInt(), pixel(render("missingWrapper")))
  }

  @Test
  fun subCompositionsReportTheirTablesAndAMalformedDeviceIsNull() {
    val reply = render("constraints")
    assertTrue(reply["inspectionTables"]!!.jsonPrimitive.int >= 2)
    assertEquals("null", reply["device"].toString())
  }

  @Test
  fun failedRequestsGetAnErrorAndTheLoopGoesOn() {
    val replies = serve(
      """{"method":"render","params":{"id":"nope"}}""",
      "not json",
      """{"method":"paint"}""",
      """{"method":"render","params":{"id":"red"}}""",
    )
    assertEquals("unknown preview id: nope", replies[0]["error"]!!.jsonPrimitive.content)
    assertTrue("error" in replies[1] && "error" in replies[2])
    assertEquals("red", replies[3]["id"]!!.jsonPrimitive.content)
  }
}
