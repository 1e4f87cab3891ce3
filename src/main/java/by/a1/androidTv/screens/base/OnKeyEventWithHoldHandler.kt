/*
 * Separates short clicks from held long presses on the D-pad and ENTER keys, plus a BACK callback.
 * An instance serves as a Compose key-event lambda. handleKeyEvent tries each key in turn, and
 * handleHoldKey keeps press start times and long-press flags in the top-level pressTimes,
 * longPressActiveKeys and longPressConsumedKeys collections, which every instance shares.
 */
package by.a1.androidTv.screens.base

import android.os.SystemClock
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.input.key.KeyEvent

internal class OnKeyEventWithHoldHandler : (KeyEvent) -> Boolean {
    var onUpClick: (() -> Boolean)? = null
    var onUpLongPress: (() -> Boolean)? = null
    var onDownClick: (() -> Boolean)? = null
    var onDownLongPress: (() -> Boolean)? = null
    var onLeftClick: (() -> Boolean)? = null
    var onLeftLongPress: (() -> Boolean)? = null
    var onRightClick: (() -> Boolean)? = null
    var onRightLongPress: (() -> Boolean)? = null
    var onEnterClick: (() -> Boolean)? = null
    var onEnterLongPress: (() -> Boolean)? = null
    var onBackClick: (() -> Boolean)? = null

    override fun invoke(event: KeyEvent) = handleKeyEvent(event.nativeKeyEvent)

    private fun handleKeyEvent(event: AndroidKeyEvent): Boolean {
        val now = SystemClock.elapsedRealtime()
        val keyCode = event.keyCode
        val keyDown = event.action == AndroidKeyEvent.ACTION_DOWN
        val keyUp = event.action == AndroidKeyEvent.ACTION_UP
        // The chain stops at the first call that returns true; DPAD_CENTER and ENTER share the
        // enter callbacks.
        return handleHoldKey(keyCode, keyDown, now, LONG_PRESS_THRESHOLD, keyUp, AndroidKeyEvent.KEYCODE_DPAD_UP, onUpClick, onUpLongPress) ||
            handleHoldKey(keyCode, keyDown, now, LONG_PRESS_THRESHOLD, keyUp, AndroidKeyEvent.KEYCODE_DPAD_DOWN, onDownClick, onDownLongPress) ||
            handleHoldKey(keyCode, keyDown, now, LONG_PRESS_THRESHOLD, keyUp, AndroidKeyEvent.KEYCODE_DPAD_LEFT, onLeftClick, onLeftLongPress) ||
            handleHoldKey(keyCode, keyDown, now, LONG_PRESS_THRESHOLD, keyUp, AndroidKeyEvent.KEYCODE_DPAD_RIGHT, onRightClick, onRightLongPress) ||
            handleHoldKey(keyCode, keyDown, now, LONG_PRESS_THRESHOLD, keyUp, AndroidKeyEvent.KEYCODE_DPAD_CENTER, onEnterClick, onEnterLongPress) ||
            handleHoldKey(keyCode, keyDown, now, LONG_PRESS_THRESHOLD, keyUp, AndroidKeyEvent.KEYCODE_ENTER, onEnterClick, onEnterLongPress) ||
            if (event.keyCode == AndroidKeyEvent.KEYCODE_BACK) {
                // BACK fires only on its first key-down (repeat count 0); repeats and releases
                // return false.
                event.runOnDown(onBackClick)
            } else false
    }

    /**
     * Fires [onLongPress] once the key has been held past [threshold];
     * otherwise fires [onClick] when the key is released within [threshold].
     */
    private fun handleHoldKey(
        keyCode: Int,
        keyDown: Boolean,
        now: Long,
        threshold: Long,
        keyUp: Boolean,
        targetKeyCode: Int,
        onClick: (() -> Boolean)?,
        onLongPress: (() -> Boolean)?
    ): Boolean {
        if (keyCode != targetKeyCode) return false

        var handled = false
        if (keyDown) {
            val lastExecution = pressTimes[targetKeyCode]
            when {
                // Timing starts here on the first key-down, and also on the first repeat after a
                // long press. So while the key is held, the long press fires again each time a
                // later span exceeds the threshold.
                lastExecution == null -> {
                    pressTimes[targetKeyCode] = now
                    longPressActiveKeys.remove(targetKeyCode)
                }
                // For a key-down at 1000 ms and a repeat at 1600 ms, 600 > 500, so onLongPress
                // runs; a null callback still returns true.
                !longPressActiveKeys.contains(targetKeyCode) && now - lastExecution > threshold -> {
                    longPressActiveKeys.add(targetKeyCode)
                    pressTimes.remove(targetKeyCode)
                    longPressConsumedKeys.add(targetKeyCode)
                    return onLongPress?.invoke() ?: true
                }
            }
        }
        if (keyUp) {
            val lastExecution = pressTimes.remove(targetKeyCode)
            val longPressActive = longPressActiveKeys.remove(targetKeyCode)
            // The consumed flag outlives the timer restart. If a repeat at 1650 ms restarted
            // timing and the release comes at 1700 ms, the 50 ms span passes, but the release
            // returns true without calling onClick.
            val longPressConsumed = longPressConsumedKeys.remove(targetKeyCode)
            val shortPress = if (lastExecution != null) {
                (now - lastExecution)
            } else {
                -1L
            }
            // For a key-down at 1000 ms and a key-up at 1300 ms, 300 lies in 0..500, so onClick
            // decides the result. A missing start gives -1, which returns false.
            handled = if (!longPressActive && shortPress in 0..threshold) {
                when {
                    longPressConsumed -> true
                    onClick != null -> onClick()
                    else -> false
                }
            } else false
        }
        return handled
    }
}
