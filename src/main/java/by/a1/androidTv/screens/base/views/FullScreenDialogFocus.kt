/*
 * Moves focus one step down only when the caller asks for it; otherwise focus stays put.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

internal fun FocusManager.moveFocusIfRequested(requestFocus: Boolean) {
    if (requestFocus) {
        moveFocus(FocusDirection.Down)
    }
}
