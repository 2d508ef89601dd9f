/*
 * Tests PreviewManifestEntry.resolved. Top-level entry values override the same ones in params, dp
 * sizes become pixels by multiplying by the resolved density and truncating, and an empty entry
 * resolves to fixed defaults.
 */
package ee.alnera.composeai.daemon

import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PreviewManifestTest {
  /** Reads a manifest of one entry from its object form. */
  private fun entry(json: String) =
    Json.decodeFromString<PreviewManifest>("""{"previews":[{"id":"p","className":"C","functionName":"f"$json}]}""")
      .previews.single()

  @Test
  fun entryValuesBeatParamsAndDpScalesByDensityTruncated() {
    // Density 3 beats the params' 2, so the width is 100.5 × 3 = 301.5, truncated to 301, and the
    // height is 10 × 3 = 30.
    val resolved = entry(""","density":3,"showBackground":false,"params":{"widthDp":100.5,"heightDp":10,"density":2,"showBackground":true,"wrapperClassName":"W"}""").resolved()
    assertEquals(3f, resolved.density)
    assertEquals(301, resolved.widthPx)
    assertEquals(30, resolved.heightPx)
    assertEquals(false, resolved.showBackground)
    assertEquals("W", resolved.wrapperClassName)
    // With only the default density of 2, the width is 100.5 × 2 = 201.
    assertEquals(201, entry(""","params":{"widthDp":100.5}""").resolved().widthPx)
    // An explicit widthPx is used as is, ignoring widthDp.
    assertEquals(7, entry(""","widthPx":7,"params":{"widthDp":100.5}""").resolved().widthPx)
  }

  @Test
  fun defaultsHold() {
    val resolved = entry("").resolved()
    // Sizes of 320 px, density 2, a background shown at colour 0, and the entry id "p" as the
    // output base name.
    assertEquals(ResolvedRenderParams(320, 320, 2f, true, 0L, null, "p", null, null, null), resolved)
  }
}
