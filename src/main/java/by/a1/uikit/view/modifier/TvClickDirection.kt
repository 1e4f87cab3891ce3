package by.a1.uikit.view.modifier

import android.view.KeyEvent

/**
 * The remote keys that a tvClickable reacts to: the centre and enter keys, one D-pad direction,
 * or Back.
 */
enum class TvClickDirection(val keyCodes: IntArray) {
    Enter(intArrayOf(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER)),
    Left(intArrayOf(KeyEvent.KEYCODE_DPAD_LEFT)),
    Right(intArrayOf(KeyEvent.KEYCODE_DPAD_RIGHT)),
    Up(intArrayOf(KeyEvent.KEYCODE_DPAD_UP)),
    Down(intArrayOf(KeyEvent.KEYCODE_DPAD_DOWN)),
    Back(intArrayOf(KeyEvent.KEYCODE_BACK)),
}
