package ee.alnera.composeai.data.render

import kotlinx.serialization.Serializable

/** The wire form of a preview's device. */
@Serializable
data class PreviewDeviceSpec(val widthDp: Int, val heightDp: Int, val density: Float, val isRound: Boolean)
