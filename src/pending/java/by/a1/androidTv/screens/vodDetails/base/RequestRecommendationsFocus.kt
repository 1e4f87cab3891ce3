/*
 * Returns focus to the recommendation row, then clears the view model's restore-recommendation
 * flag.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import by.a1.common.features.contentDetails.VodContentDetailsViewModel

suspend fun requestRecommendationsFocus(
    recommendationsFocusRequester: FocusRequester,
    vm: VodContentDetailsViewModel,
) {
    // Wait for the next frame before requesting focus
    withFrameNanos { }

    // Waiting one frame first lets the requester's modifier attach, since requesting focus earlier
    // fails.
    recommendationsFocusRequester.requestFocus()

    vm.changeStateRestoreRecommendation(false)
}
