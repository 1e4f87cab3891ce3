package by.a1.uikit.helper

import android.view.KeyEvent
import androidx.compose.ui.input.key.Key

/**
 * Relies on each digit row having consecutive key codes. KEYCODE_NUMPAD_7 gives 7, and other keys
 * give null.
 */
fun KeyEvent.digitFromKeyEvent(): Int? = when (this.keyCode) {
    in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> keyCode - KeyEvent.KEYCODE_0
    in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> keyCode - KeyEvent.KEYCODE_NUMPAD_0
    else -> null
}

fun Key.isNavigationKey() = this in setOf(
    Key(Key.p0()),
    Key(Key.b0()),
    Key(Key.k0()),
    Key(Key.j0()),
    Key(Key.r()),
    Key(Key.q()),
    Key(Key.g0()),
    Key(Key.f0()),
    Key(Key.n()),
    Key(Key.G()),
    Key(Key.H()),
    Key(Key.I()),
    Key(Key.J()),
    Key(Key.K()),
    Key(Key.L()),
    Key(Key.M()),
    Key(Key.N()),
    Key(Key.O()),
    Key(Key.P()),
    Key(Key.Q()),
)
