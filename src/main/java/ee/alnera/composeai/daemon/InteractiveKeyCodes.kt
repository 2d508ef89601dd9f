package ee.alnera.composeai.daemon

/** Wire keycodes: the decimal Android keycode carried as a string. */
object InteractiveKeyCodes {
  /** The keycode in [wire]; null when [wire] is null or not a number. */
  fun parse(wire: String?): Int? = wire?.toIntOrNull()
}
