/*
 * Requests focus for the element this FocusRequester was attached to through focusRequester.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.ui.focus.FocusRequester

internal fun FocusRequester.requestNotificationFocus() {
    requestFocus()
}
