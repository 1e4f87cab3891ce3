/*
 * Requests focus for the recommendations row only when it holds at least one card and the shared
 * focus flag is set; otherwise it does nothing, and the flag is only read, never cleared.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import by.a1.common.content.cards.CardInfo

internal fun requestRecommendationsFocus(
    displayedRecommendationsItems: List<CardInfo>,
    requestContentFocus: MutableState<Boolean>,
    focusRequester: FocusRequester
) {
    if (displayedRecommendationsItems.isNotEmpty() && requestContentFocus.value) {
        focusRequester.requestFocus()
    }
}
