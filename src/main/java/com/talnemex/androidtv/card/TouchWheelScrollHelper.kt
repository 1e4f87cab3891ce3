/*
 * Turns ctrl+left and ctrl+right key releases on a focused view into forward and backward focus
 * moves that respect layout direction.
 */
package com.talnemex.androidtv.card

import android.view.KeyEvent
import android.view.View
import com.talnemex.kotlin.extensions.view.isRtl

/**
 * This helper allows you to scroll content of the list, pressing ctrl + right/left.
 */
class TouchWheelScrollHelper(
    view: View
) {
    init {
        view.setOnKeyListener { view, _, event ->
            handleWheelKeyEvent(view, event)
        }
    }

    fun handleWheelKeyEvent(view: View, event: KeyEvent): Boolean {
        // Any other event returns false, so normal key handling carries on.
        if (!view.isFocused || !event.isCtrlPressed || event.action != KeyEvent.ACTION_UP) {
            return false
        }
        return when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> handleTouchweel(view, true)
            KeyEvent.KEYCODE_DPAD_LEFT -> handleTouchweel(view, false)
            else -> false
        }
    }

    private fun handleTouchweel(view: View, isForward: Boolean): Boolean =
        view.focusSearch(getFocusDirection(isForward, view))?.requestFocus() ?: false

    private fun getFocusDirection(isForward: Boolean, view: View): Int =
        when {
            // Example: in a right-to-left layout a right press gives true != true, which is false,
            // so focus moves backward.
            isForward != view.isRtl -> View.FOCUS_FORWARD
            else -> View.FOCUS_BACKWARD
        }
}
