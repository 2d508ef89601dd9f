/*
 * Runs a JSON-lines loop that renders previews from a manifest and forwards recorded input to the
 * preview rendered last. main reads the manifest and hands stdin and stdout to serve, which keeps
 * at most one recording session open. Each input line gets one reply line, and an Exception
 * becomes an error object, so replies pair with requests in order.
 */
package ee.alnera.composeai.daemon

import java.io.BufferedReader
import java.io.File
import java.io.Writer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * ignoreUnknownKeys lets the manifest and recordingInput params carry fields their data classes
 * don't declare.
 */
private val json = Json { ignoreUnknownKeys = true }

/** `<manifest.json> <outDir>`: serves render requests from standard input until it ends. */
fun main(args: Array<String>) {
  val manifest = json.decodeFromString<PreviewManifest>(File(args[0]).readText())
  serve(manifest, File(args[1]), System.`in`.bufferedReader(), System.out.writer())
}

/** Answers each JSON request line of [input] with one JSON reply line on [output]. */
fun serve(manifest: PreviewManifest, outDir: File, input: BufferedReader, output: Writer) {
  var current: DesktopRecordingSession? = null
  input.lineSequence().forEach { line ->
    val reply = try {
      val request = json.parseToJsonElement(line).jsonObject
      // A request without params gets an empty object, so render then fails with "unknown preview
      // id: null".
      val params = request["params"] ?: JsonObject(emptyMap())
      when (val method = request["method"]?.jsonPrimitive?.content) {
        "render" -> {
          val id = params.jsonObject["id"]?.jsonPrimitive?.content
          val entry = manifest.previews.find { it.id == id } ?: error("unknown preview id: $id")
          // The new preview renders before the old session closes, so a failed render leaves the
          // previous session current for later input.
          val (session, rendered) = renderPreview(entry, outDir)
          current?.close()
          current = session
          rendered
        }
        "recordingInput" -> json.encodeToJsonElement(
          (current ?: error("no preview rendered yet")).dispatch(json.decodeFromJsonElement(params)),
        )
        else -> error("unknown method: $method")
      }
    } catch (e: Exception) {
      buildJsonObject { put("error", e.message ?: e.toString()) }
    }
    // Flushing after each line lets a client that waits for one reply before sending the next
    // request go on.
    output.write("$reply\n")
    output.flush()
  }
  // End of input closes the last session.
  current?.close()
}
