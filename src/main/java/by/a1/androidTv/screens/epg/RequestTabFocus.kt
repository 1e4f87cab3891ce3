/*
 * Requests focus through the given requester, which must already be attached to a composable.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.ui.focus.FocusRequester

suspend fun requestTabFocus(tabFocusRequester: FocusRequester) {
    tabFocusRequester.requestFocus()
}
