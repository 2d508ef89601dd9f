package ee.alnera.composeai.daemon

/** The render params of one preview, as [PreviewManifestEntry.resolved] settles them. */
data class ResolvedRenderParams(
    val widthPx: Int,
    val heightPx: Int,
    val density: Float,
    val showBackground: Boolean,
    val backgroundColor: Long,
    val device: String?,
    val outputBaseName: String,
    val wrapperClassName: String?,
    val kind: String?,
    val assetPath: String?,
)
