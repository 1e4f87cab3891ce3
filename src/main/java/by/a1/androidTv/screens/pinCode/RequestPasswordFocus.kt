/*
 * Suspending helper that asks the given FocusRequester to take focus.
 */
package by.a1.androidTv.screens.pinCode

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestPasswordFocus(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
