/*
 * Builds the statistics screen as a composable lambda that takes a summary and a card list, shows
 * usage statistics and at most twelve recommendation cards, with an "All" arrow when more exist.
 * Navigation and focus flags are shared mutable states passed in by the caller and read or written
 * both here and by Recommendations. On resume after navigating away, focus is restored through the
 * shared focusRequester and the navigation flag is cleared.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.compose.LifecycleResumeEffect
import by.a1.common.composable.Dimens
import by.a1.common.content.cards.CardInfo

/**
 * The returned lambda destructures its Pair argument, and the remembered values are rebuilt only
 * when the summary or card list instance changes.
 */
@Composable
internal fun StatisticsScreenLambda(
    onNavigateToAnotherScreen: MutableState<Boolean>,
    recommendationsFocusedIndex: MutableIntState,
    focusRequester: FocusRequester,
    modifier: Modifier,
    requestContentFocus: MutableState<Boolean>,
    isMoreItemsCardFocused: MutableState<Boolean>,
    listState: LazyListState,
    vm: StatisticsScreenViewModel,
): @Composable (Pair<ViewSummaryState, List<CardInfo>>) -> Unit = { (summary, cards) ->

    val dataUsed = remember(summary) { derivedStateOf { summary.totalAmount.toFloat() } }
    val recommendations = remember(cards) { mutableStateOf(cards) }
    val isArrowNeeded = recommendations.value.size > 12
    val currentRecommendations = if (isArrowNeeded) recommendations.value.take(12) else recommendations.value

    LifecycleResumeEffect(Unit) {
        // With 15 cards, twelve are shown and the last index is 11, so returning with focused
        // index 11 marks the arrow as focused.
        if (onNavigateToAnotherScreen.value) {
            // if the last visible item was focused, mark the "All" arrow as focused
            if (!isMoreItemsCardFocused.value && recommendationsFocusedIndex.intValue == currentRecommendations.size - 1) {
                isMoreItemsCardFocused.value = true
            }

            focusRequester.requestFocus()
            // Clearing the flag keeps later resumes without navigation from stealing focus again.
            onNavigateToAnotherScreen.value = false
        }
        // Nothing needs undoing on pause.
        onPauseOrDispose { }
    }

    Column(
        modifier = modifier
            .padding(top = Dimens.dimen20dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Statistics(dataUsed.value, summary)

        // The card row and its focus target exist only when there is at least one card.
        if (currentRecommendations.isNotEmpty()) {
            Recommendations(
                listState = listState,
                focusRequester = focusRequester,
                isArrowVisible = isArrowNeeded,
                isArrowFocused = isMoreItemsCardFocused,
                supportedContentTypes = vm.getSupportedContentTypes(),
                recommendationsFocusedIndex = recommendationsFocusedIndex,
                cards = currentRecommendations,
                onNavigateToAnotherScreen = onNavigateToAnotherScreen,
                requestContentFocus = requestContentFocus,
            )
        }
    }

    // Request focus on the content cards depends on various events
    LaunchedEffect(currentRecommendations, requestContentFocus.value) {
        // The effect restarts whenever the shown list or the focus request flag changes,
        // cancelling any run still in progress.
        requestContentFocusEffect(currentRecommendations, requestContentFocus, focusRequester)
    }
}
