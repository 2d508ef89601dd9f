package ee.alnera.composeai.daemon.devices

/** Device sizes that a preview's `device` names. */
object DeviceDimensions {
  data class DeviceSpec(val widthDp: Int, val heightDp: Int, val density: Float, val isRound: Boolean)
}
