/*
 * Asks the given focus requester to move input focus to its attached component.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.ui.focus.FocusRequester

fun requestEditTextFocus(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
