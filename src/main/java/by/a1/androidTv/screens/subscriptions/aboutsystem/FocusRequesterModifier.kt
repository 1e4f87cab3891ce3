/*
 * Attaches the stored focus requester to a caller's modifier, so other code can move focus to that
 * element.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

internal class FocusRequesterModifier(
    private val contentFocusRequester: FocusRequester?
) {
    /**
     * The requester must be non-null here; otherwise the !! throws.
     */
    @Composable
    operator fun invoke(modifier: Modifier): Modifier = modifier
        .focusRequester(contentFocusRequester!!)
}
