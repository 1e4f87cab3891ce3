/*
 * A suspend action that moves focus back to the content requester, but only while the shared
 * restorePageFocus state holds true.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class RestoreFocusAction(
    private val contentFocusRequester: FocusRequester?,
    private val restorePageFocus: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The state is read on every run, so setting it to false skips later runs; a null
        // requester also does nothing.
        if (restorePageFocus.value) {
            contentFocusRequester?.requestFocus()
        }
    }
}
