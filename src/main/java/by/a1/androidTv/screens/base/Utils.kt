package by.a1.androidTv.screens.base

import android.os.SystemClock
import android.view.KeyEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent

/**
 * An optional plus and twelve digits become 3-2-3-2-2 groups, e.g. "123456789012" gives "+ 123
 * (45) 678-90-12". Text without such a run is returned unchanged.
 */
internal fun formatPhoneNumber(phone: String): String {
    val regex = """\+?(\d{3})(\d{2})(\d{3})(\d{2})(\d{2})""".toRegex()
    return phone.replace(regex, "+ $1 ($2) $3-$4-$5")
}

/**
 * Every onDpadKeyWithHold modifier shares this, so the ENTER throttle applies across all elements,
 * not per element.
 */
private var lastKeyEventTime: Long = 0
internal val pressTimes = mutableMapOf<Int, Long>() // keyCode -> timeMs
internal val longPressActiveKeys = mutableSetOf<Int>() // keys for which long-press has started
internal val longPressConsumedKeys = mutableSetOf<Int>() // keys that should swallow their release
internal const val LONG_PRESS_THRESHOLD = 500L

/**
 * Handles D-PAD keys on key-down.
 *
 * Parameters:
 * - onUpClick/onDownClick/onLeftClick/onRightClick: invoked on key-down, and again on every repeated key-down while the key is held
 * - onEnterClick: invoked on ENTER/DPAD_CENTER key-down
 * - onBackClick: invoked on BACK key-down.
 * - throttled: ENTER/DPAD_CENTER events arriving within 500 ms of the last accepted one are not handled
 */
fun Modifier.onDpadKeyWithHold(
    onUpClick: (() -> Boolean)? = null,
    onDownClick: (() -> Boolean)? = null,
    onLeftClick: (() -> Boolean)? = null,
    onRightClick: (() -> Boolean)? = null,
    onEnterClick: (() -> Boolean)? = null,
    onBackClick: (() -> Boolean)? = null,
    throttled: Boolean = true,
): Modifier {
    return this.onKeyEvent { event ->
        val keyEvent = event.nativeKeyEvent
        when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_BACK -> keyEvent.runOnDown(onBackClick)
            KeyEvent.KEYCODE_DPAD_UP -> keyEvent.runOnDown(onUpClick, onUpClick)
            KeyEvent.KEYCODE_DPAD_DOWN -> keyEvent.runOnDown(onDownClick, onDownClick)
            KeyEvent.KEYCODE_DPAD_LEFT -> keyEvent.runOnDown(onLeftClick, onLeftClick)
            KeyEvent.KEYCODE_DPAD_RIGHT -> keyEvent.runOnDown(onRightClick, onRightClick)
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (!throttled) {
                    keyEvent.runOnDown(onEnterClick)
                } else if (SystemClock.elapsedRealtime() - lastKeyEventTime > 500) {
                    // Any event that passes the check resets the window, including key-up and
                    // repeats.
                    lastKeyEventTime = SystemClock.elapsedRealtime()
                    keyEvent.runOnDown(onEnterClick)
                } else {
                    false
                }
            }

            else -> false
        }
    }
}

/**
 * The first ACTION_DOWN calls onDown and auto-repeats call onLongPress. Other actions and null
 * callbacks return false, so the event stays unconsumed.
 */
internal fun KeyEvent.runOnDown(onDown: (() -> Boolean)? = null, onLongPress: (() -> Boolean)? = null): Boolean =
    if (action == KeyEvent.ACTION_DOWN) {
        if (repeatCount == 0) {
            onDown?.invoke() ?: false
        } else {
            onLongPress?.invoke() ?: false
        }
    } else {
        false
    }
