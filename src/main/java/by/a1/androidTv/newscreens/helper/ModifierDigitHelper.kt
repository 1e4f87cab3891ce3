/*
 * Turns hardware key presses into PIN or on-screen keyboard actions for a Compose element. Only
 * key-down events count. Delete becomes a clear action, and digit keys go either raw to the PIN
 * callback or as a keyboard digit, depending on the mode.
 */
package by.a1.androidTv.newscreens.helper

import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.model.CommonKeyboardDigit
import by.a1.androidTv.screens.keyboard.model.CommonUtilityKey
import by.a1.uikit.helper.digitFromKeyEvent

@Composable
internal fun Modifier.dispatchPinKey(
    mode: DigitInputHandling,
    onPinClear: (() -> Unit)? = null,
    onPinKey: ((KeyEvent) -> Unit)? = null,
    onKeyboardKey: ((CommonKeyboardKey) -> Unit)? = null,
): Modifier {
    return onKeyEvent { event ->
        val nativeEvent = event.nativeKeyEvent

        // Key-up and other non-down actions stay unconsumed, so each press fires only once.
        if (nativeEvent.action != KeyEvent.ACTION_DOWN) {
            return@onKeyEvent false
        }

        val keyCode = nativeEvent.keyCode

        // Delete is consumed in both modes, even when the callback for that mode is null.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            when (mode) {
                DigitInputHandling.PIN -> onPinClear?.invoke()
                DigitInputHandling.KEYBOARD -> onKeyboardKey?.invoke(CommonUtilityKey.Clear)
            }
            return@onKeyEvent true
        }

        // Keys that yield no digit return false, so other key handlers still receive them.
        val digit = nativeEvent.digitFromKeyEvent()
        if (digit == null) {
            return@onKeyEvent false
        }

        when (mode) {
            DigitInputHandling.PIN -> onPinKey?.invoke(nativeEvent)
            DigitInputHandling.KEYBOARD -> {
                // Maps the digit to its keyboard key; any value outside 0 to 9 is left unconsumed.
                val key = when (digit) {
                    0 -> CommonKeyboardDigit.Zero
                    1 -> CommonKeyboardDigit.One
                    2 -> CommonKeyboardDigit.Two
                    3 -> CommonKeyboardDigit.Three
                    4 -> CommonKeyboardDigit.Four
                    5 -> CommonKeyboardDigit.Five
                    6 -> CommonKeyboardDigit.Six
                    7 -> CommonKeyboardDigit.Seven
                    8 -> CommonKeyboardDigit.Eight
                    9 -> CommonKeyboardDigit.Nine
                    else -> return@onKeyEvent false
                }
                onKeyboardKey?.invoke(key)
            }
        }

        // Digits also count as consumed when the callback for the mode is null.
        return@onKeyEvent true
    }
}
