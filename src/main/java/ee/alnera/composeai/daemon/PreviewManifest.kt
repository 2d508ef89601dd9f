/*
 * Wraps a list of preview entries in a kotlinx-serializable manifest object.
 */
package ee.alnera.composeai.daemon

import kotlinx.serialization.Serializable

@Serializable
public data class PreviewManifest(
  val previews: List<PreviewManifestEntry>,
)
