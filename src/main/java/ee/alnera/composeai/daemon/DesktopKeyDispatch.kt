package ee.alnera.composeai.daemon

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType

/**
 * Mapping from Android `KeyEvent.KEYCODE_*` values to the equivalent Compose
 * Multiplatform [Key]. The wire keycode is resolved through this table;
 * keycodes that are not listed have no entry.
 *
 * Coverage is curated rather than exhaustive; it covers the common surface —
 * A–Z, 0–9, whitespace / modifiers, arrows, navigation, editing, function keys
 * F1–F12, numpad, punctuation.
 */
private val ANDROID_KEYCODE_TO_COMPOSE_KEY: Map<Int, Key> = buildMap {
  // letters
  put(29, Key.A)
  // Letter keycodes run contiguously, so each letter is 29 plus its alphabet index: B is 29 + 1 =
  // 30, Z is 29 + 25 = 54.
  put(30, Key.B)
  put(31, Key.C)
  put(32, Key.D)
  put(33, Key.E)
  put(34, Key.F)
  put(35, Key.G)
  put(36, Key.H)
  put(37, Key.I)
  put(38, Key.J)
  put(39, Key.K)
  put(40, Key.L)
  put(41, Key.M)
  put(42, Key.N)
  put(43, Key.O)
  put(44, Key.P)
  put(45, Key.Q)
  put(46, Key.R)
  put(47, Key.S)
  put(48, Key.T)
  put(49, Key.U)
  put(50, Key.V)
  put(51, Key.W)
  put(52, Key.X)
  put(53, Key.Y)
  put(54, Key.Z)
  // digits
  put(7, Key.Zero)
  // Digit keycodes also run contiguously from 7, so One is 7 + 1 = 8 and Nine is 7 + 9 = 16.
  put(8, Key.One)
  put(9, Key.Two)
  put(10, Key.Three)
  put(11, Key.Four)
  put(12, Key.Five)
  put(13, Key.Six)
  put(14, Key.Seven)
  put(15, Key.Eight)
  put(16, Key.Nine)
  // whitespace + commit
  put(62, Key.Spacebar)
  put(66, Key.Enter)
  put(61, Key.Tab)
  put(67, Key.Backspace)
  // Keycode 112 is forward delete; backward delete is 67 above, which maps to Backspace instead.
  put(112, Key.Delete)
  put(111, Key.Escape)
  // arrows + navigation
  put(21, Key.DirectionLeft)
  put(22, Key.DirectionRight)
  put(19, Key.DirectionUp)
  put(20, Key.DirectionDown)
  put(23, Key.DirectionCenter)
  put(122, Key.MoveHome)
  put(123, Key.MoveEnd)
  put(92, Key.PageUp)
  put(93, Key.PageDown)
  // modifiers
  put(59, Key.ShiftLeft)
  put(60, Key.ShiftRight)
  put(113, Key.CtrlLeft)
  put(114, Key.CtrlRight)
  put(57, Key.AltLeft)
  put(58, Key.AltRight)
  put(117, Key.MetaLeft)
  put(118, Key.MetaRight)
  // function keys
  put(131, Key.F1)
  put(132, Key.F2)
  put(133, Key.F3)
  put(134, Key.F4)
  put(135, Key.F5)
  put(136, Key.F6)
  put(137, Key.F7)
  put(138, Key.F8)
  put(139, Key.F9)
  put(140, Key.F10)
  put(141, Key.F11)
  put(142, Key.F12)
  // numpad
  put(144, Key.NumPad0)
  // Numpad digits have their own keycodes, separate from the row digits, so they map to the NumPad
  // keys and never to Key.Zero through Key.Nine.
  put(145, Key.NumPad1)
  put(146, Key.NumPad2)
  put(147, Key.NumPad3)
  put(148, Key.NumPad4)
  put(149, Key.NumPad5)
  put(150, Key.NumPad6)
  put(151, Key.NumPad7)
  put(152, Key.NumPad8)
  put(153, Key.NumPad9)
  put(154, Key.NumPadDivide)
  put(155, Key.NumPadMultiply)
  put(156, Key.NumPadSubtract)
  put(157, Key.NumPadAdd)
  put(158, Key.NumPadDot)
  put(159, Key.NumPadComma)
  put(160, Key.NumPadEnter)
  put(161, Key.NumPadEquals)
  // punctuation
  put(69, Key.Minus)
  // Punctuation keycodes are not contiguous: 55, 56 and 68 sit outside the 69–76 run, so each
  // needs its own entry.
  put(70, Key.Equals)
  put(71, Key.LeftBracket)
  put(72, Key.RightBracket)
  put(73, Key.Backslash)
  put(74, Key.Semicolon)
  put(75, Key.Apostrophe)
  put(55, Key.Comma)
  put(56, Key.Period)
  put(76, Key.Slash)
  put(68, Key.Grave)
  // system
  put(115, Key.CapsLock)
  put(143, Key.NumLock)
  // A repeated keycode anywhere in this table would silently replace the earlier entry, because
  // buildMap keeps the last put for each key.
  put(116, Key.ScrollLock)
}

/**
 * Parse a wire-shaped Android keycode (a decimal `Int` carried as a [String])
 * and look it up against [ANDROID_KEYCODE_TO_COMPOSE_KEY]. Returns null when
 * [wire] is null / non-numeric or the keycode has no mapping.
 */
internal fun androidKeycodeToComposeKey(wire: String?): Key? = InteractiveKeyCodes.parse(wire)?.let { ANDROID_KEYCODE_TO_COMPOSE_KEY[it] }

/** Send the key of [wire] into this scene as a [type] event; a keycode with no mapping sends nothing. */
@OptIn(InternalComposeUiApi::class)
internal fun ImageComposeScene.sendAndroidKey(wire: String?, type: KeyEventType) {
  sendKeyEvent(KeyEvent(androidKeycodeToComposeKey(wire) ?: return, type))
}
