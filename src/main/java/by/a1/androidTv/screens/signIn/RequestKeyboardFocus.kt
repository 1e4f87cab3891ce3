/*
 * Asks Compose to move input focus to the given keyboard requester.
 */
package by.a1.androidTv.screens.signIn

import androidx.compose.ui.focus.FocusRequester

private fun requestKeyboardFocus(keyboardFocusRequester: FocusRequester) {
    keyboardFocusRequester.requestFocus()
}
