package ee.alnera.composeai.daemon

import kotlinx.serialization.Serializable

/** The `params` of a manifest entry; sizes are in dp, e.g. 100.5dp. */
@Serializable
data class PreviewParamsEntry(
    val widthDp: Float? = null,
    val heightDp: Float? = null,
    val density: Float? = null,
    val showBackground: Boolean? = null,
    val backgroundColor: Long? = null,
    val device: String? = null,
    val wrapperClassName: String? = null,
    val kind: String? = null,
    val assetPath: String? = null,
)
