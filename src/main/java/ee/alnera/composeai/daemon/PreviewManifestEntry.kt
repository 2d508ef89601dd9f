package ee.alnera.composeai.daemon

import kotlinx.serialization.Serializable

/**
 * A single entry in the preview manifest. Entry-level values override the nested `params`.
 */
@Serializable
data class PreviewManifestEntry(
    val id: String,
    val className: String,
    val functionName: String,
    val params: PreviewParamsEntry? = null,
    val widthPx: Int? = null,
    val heightPx: Int? = null,
    val density: Float? = null,
    val showBackground: Boolean? = null,
    val backgroundColor: Long? = null,
    val device: String? = null,
    val outputBaseName: String? = null,
) {
    /** Resolve all rendering params (entry-level overrides take precedence over nested `params`). */
    fun resolved(): ResolvedRenderParams {
        // Density resolves first because both pixel sizes below depend on it. Entry value beats
        // params, and the default is 2f.
        val resolvedDensity = density ?: params?.density ?: 2f
        // An explicit pixel width wins; otherwise dp is scaled by density and truncated, e.g.
        // 100.5dp at 2f gives 201px. The default is 320px.
        val resolvedWidth = widthPx ?: params?.widthDp?.let { (it * resolvedDensity).toInt() } ?: 320
        // Same precedence as width; with no height anywhere the render is 320px tall whatever the
        // density.
        val resolvedHeight = heightPx ?: params?.heightDp?.let { (it * resolvedDensity).toInt() } ?: 320
        return ResolvedRenderParams(
            widthPx = resolvedWidth,
            heightPx = resolvedHeight,
            density = resolvedDensity,
            showBackground = showBackground ?: params?.showBackground ?: true,
            backgroundColor = backgroundColor ?: params?.backgroundColor ?: 0L,
            device = device ?: params?.device,
            // outputBaseName falls back to the preview id when not set.
            outputBaseName = outputBaseName ?: id,
            wrapperClassName = params?.wrapperClassName,
            kind = params?.kind,
            assetPath = params?.assetPath,
        )
    }
}
