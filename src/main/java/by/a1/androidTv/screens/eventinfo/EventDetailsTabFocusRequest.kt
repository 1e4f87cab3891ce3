/*
 * Asks the given focus requester to move focus onto its tab.
 */
package by.a1.androidTv.screens.eventinfo

import androidx.compose.ui.focus.FocusRequester

suspend fun requestTabFocus(tabFocusRequester: FocusRequester) {
    tabFocusRequester.requestFocus()
}
