package ee.alnera.composeai.daemon.devices

/** Device sizes that a preview's `device` names. */
object DeviceDimensions {
  data class DeviceSpec(val widthDp: Int, val heightDp: Int, val density: Float, val isRound: Boolean)

  private val SPEC = Regex("spec:width=(\\d+)dp,height=(\\d+)dp,dpi=(\\d+)(,isRound=(true|false))?")

  /** Reads `spec:width=411dp,height=891dp,dpi=420[,isRound=true]`; anything else gives null. */
  fun resolve(device: String?): DeviceSpec? {
    /**
     * The fourth group is the optional ",isRound=…" wrapper; when it is absent, round is empty and
     * reads as false.
     */
    val (width, height, dpi, _, round) = SPEC.matchEntire(device ?: return null)?.destructured ?: return null
    /**
     * The dpi is scaled by 160, e.g. 420 dpi gives density 2.625.
     */
    return DeviceSpec(width.toInt(), height.toInt(), dpi.toInt() / 160f, round == "true")
  }
}
