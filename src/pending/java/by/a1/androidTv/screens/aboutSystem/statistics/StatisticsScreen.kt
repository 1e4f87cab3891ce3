/*
 * Builds the Android TV statistics screen in Compose: StatisticsScreen creates the view model and
 * list state, then renders the content inside AndroidTvPageStateComposable driven by the view
 * model's state handler. Statistics spreads circular progress items evenly across the available
 * width. Recommendations shows a row of cards that is driven by the D-pad through state holders
 * shared with the caller: the focused card index, a flag that is true while the trailing "see all"
 * item is selected, a row-focused flag and a clicked flag. The key handlers read and write these
 * holders instead of moving Compose focus between cards.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.common.composable.AnimatedCircularProgressIndicator
import by.a1.common.composable.EnableScroll
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.R as CommonR
import by.a1.common.composable.Dimens
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData
import com.talnemex.difflist.WithId

private const val RECOMMENDATIONS_MAX_VISIBLE_COUNT = 12

/**
 * The caller owns the focused index and the "see all" flag, so it can observe or restore them
 * across recompositions and navigation. The view model is created through the factory lambda and
 * scoped to the current ViewModelStoreOwner.
 */
@Composable
fun StatisticsScreen(
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier,
    recommendationsFocusedIndex: MutableIntState,
    onNavigateToAnotherScreen: MutableState<Boolean>,
    requestContentFocus: MutableState<Boolean>
) {
    val statisticsViewModel = viewModel { StatisticsScreenViewModel() }
    val lazyListState = rememberLazyListState()
    // Tracks whether the recommendations row is focused and is handed down to the content
    // composable.
    var recommendationsFocused = remember { mutableStateOf(false) }
    // Makes the list scroll follow recommendationsFocusedIndex, because the key handlers below
    // change only that index and never move focus to individual cards.
    EnableScroll(lazyListState, recommendationsFocusedIndex.value, false)
    AndroidTvPageStateComposable(
        statisticsViewModel.stateHandler
    ) {
        StatisticsScreenContent(
            onNavigateToAnotherScreen,
            recommendationsFocusedIndex,
            focusRequester,
            modifier,
            requestContentFocus,
            recommendationsFocused,
            lazyListState,
            statisticsViewModel
        )
    }
}

/**
 * Draws a header and a row of fixed-width progress items, one per ViewSummaryState item, with
 * ratios against totalAmount.
 */
@Composable
private fun Statistics(
    totalAmount: Float,
    viewSummary: ViewSummaryState
) {
    val statisticsItemWidth = Dimens.dimen100dp
    Column {
        BlocksHeader(
            Modifier.padding(bottom = Dimens.dimen8dp),
            stringResource(R.string.statistics_page_header)
        )
        BoxWithConstraints(
            Modifier
                .fillMaxWidth()
                .outlineShadow()
                .padding(horizontal = Dimens.dimen16dp, vertical = Dimens.dimen20dp)
        ) {
            var viewSummaryItems = viewSummary.items
            val size = viewSummaryItems.size
            // Spread the items evenly across the available width
            val spaceBetween = remember(size, maxWidth) {
                // The spacing is the free width divided by the item count. For example, a 600dp
                // width with 4 items of 100dp gives (600 - 400) / 4 = 50dp, so 3 gaps use 150dp.
                // coerceAtLeast(1) keeps an empty list from dividing by zero. The result is
                // recomputed only when the count or width changes.
                val contentWidth = size * statisticsItemWidth
                val spaceBetweenItems = (maxWidth - contentWidth) / size.coerceAtLeast(1)
                spaceBetweenItems
            }
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(spaceBetween),
            ) {
                // Items are keyed by nameResId, so each resource id must appear once in the list,
                // since LazyRow rejects duplicate keys.
                itemsIndexed(viewSummaryItems, key = { _, item -> item.nameResId }) { index, item ->
                    StatisticsRowItem(viewSummaryItems, statisticsItemWidth, totalAmount, index, item)
                }
            }
        }
    }
}

/**
 * The row itself is the single focusable target, and each card's highlight comes from the shared
 * index. When recommendationsLooped is true, a "see all" item follows the cards and is selected
 * through onNavigateToAnotherScreen rather than through an index.
 */
@Composable
private fun Recommendations(
    lazyListState: LazyListState,
    focusRequester: FocusRequester,
    recommendationsLooped: Boolean,
    onNavigateToAnotherScreen: MutableState<Boolean>,
    contentTypes: List<ContentType>,
    recommendationsFocusedIndex: MutableIntState,
    recommendations: List<CardInfo>,
    isItemClicked: MutableState<Boolean>,
    isRowFocused: MutableState<Boolean>
) {
    val cardSpacing = Dimens.dimen12dp
    val router = LocalRouter.current
    val whilePosterWidth = Dimens.dimen90dp
    var blocksItemsFocused by remember { mutableStateOf(false) }
    val recommendationsHeader = stringResource(R.string.statistics_page_recommendation_header)
    Column(
        modifier = Modifier.padding(top = Dimens.dimen30dp)
    ) {
        BlocksHeader(Modifier.padding(bottom = Dimens.dimen8dp), recommendationsHeader)
        Box(
            modifier = Modifier
                .outlineShadow()
                .fillMaxWidth()
                .height(Dimens.dimen220dp)
                .padding(top = Dimens.dimen10dp),
            contentAlignment = Alignment.Center
        ) {
            // Holds the block that RecommendationItemContent receives and that is read on center
            // press. This function only reads it.
            val focusedBlock = remember { mutableStateOf<WithId?>(null) }
            LazyRow(
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .onFocusChanged { blocksItemsFocused = it.hasFocus }
                    .onKeyEvent(
                        { true },
                        onLeftPressed = {
                            if (recommendationsLooped && onNavigateToAnotherScreen.value) {
                                // Leaving "see all" returns the highlight to the last card. With 5
                                // cards, the index becomes 4.
                                onNavigateToAnotherScreen.value = false
                                recommendationsFocusedIndex.value = recommendations.size - 1
                                true
                            } else if (recommendationsFocusedIndex.value > 0) {
                                // The key is consumed, so focus stays on the row while the
                                // highlight moves one card left.
                                recommendationsFocusedIndex.value--
                                true
                            } else {
                                // At the first card the index is pinned to 0 and the row is marked
                                // unfocused. Returning false lets the left press propagate so
                                // focus can leave the row.
                                recommendationsFocusedIndex.value = 0
                                isRowFocused.value = false
                                false
                            }
                        },
                        onRightPressed = {
                            if (recommendationsLooped) {
                                // Right moves one card at a time while a card, not "see all", is
                                // selected.
                                if (!onNavigateToAnotherScreen.value && recommendationsFocusedIndex.value < recommendations.size - 1) {
                                    recommendationsFocusedIndex.value += 1
                                    true
                                } else if (!onNavigateToAnotherScreen.value && recommendationsFocusedIndex.value == recommendations.size - 1) {
                                    // On the last card, right selects "see all" and keeps the
                                    // index at the last card. With 5 cards it stays at 4, so a
                                    // later left press lands there.
                                    onNavigateToAnotherScreen.value = true
                                    recommendationsFocusedIndex.value = recommendations.size - 1
                                    true
                                } else {
                                    // With "see all" already selected there is nothing further
                                    // right, so the key is not consumed. An empty list also ends
                                    // here, because both comparisons fail against size - 1 = -1.
                                    false
                                }
                            } else {
                                // Without the "see all" item, the highlight stops at the last
                                // card, and further right presses propagate.
                                if (recommendationsFocusedIndex.value < recommendations.size - 1) {
                                    recommendationsFocusedIndex.value += 1
                                    true
                                } else {
                                    false
                                }
                            }
                        },
                        onCenterPressed = {
                            isItemClicked.value = true
                            if (blocksItemsFocused) {
                                // isItemClicked is set before this check, so it becomes true even
                                // when the row is not focused. While "see all" is selected, the
                                // press opens the full recommendations collection with the section
                                // header as its title and the given content types.
                                if (onNavigateToAnotherScreen.value) {
                                    router.navigate(
                                        "recommendations_block", arguments = listOf(
                                            "data" to SingleCollectionScreenData(
                                                recommendationsHeader,
                                                screenType = CardsScreenTypes.Recommendations(
                                                    context = CardsContext.Screen("recommendations_block"),
                                                    contentTypes = contentTypes,
                                                )
                                            )
                                        )
                                    )
                                } else {
                                    // Otherwise the press opens the block recorded in
                                    // focusedBlock, and nothing happens if none is recorded yet.
                                    // The press is still consumed either way.
                                    focusedBlock.value?.let { recommendation ->
                                        when {
                                            else -> router.navigate(recommendation)
                                        }
                                    }
                                }
                                true
                            } else {
                                // Returning false while the row is unfocused leaves the center
                                // press for other handlers.
                                false
                            }
                        }
                    )
                    .focusable(),
                state = lazyListState,
                contentPadding = PaddingValues(horizontal = cardSpacing),
                horizontalArrangement = Arrangement.spacedBy(cardSpacing)
            ) {
                // Cards are keyed by card.id, which must be unique within the list. Each card gets
                // the shared index and flags to decide its own highlight.
                itemsIndexed(recommendations, key = { _, card -> card.id }) { index, card ->
                    RecommendationItemContent(
                        recommendations,
                        recommendationsFocusedIndex,
                        onNavigateToAnotherScreen,
                        whilePosterWidth,
                        blocksItemsFocused,
                        focusedBlock,
                        index,
                        card
                    )
                }
                // The extra item sits after the last card index, which is why the key handlers
                // track it with a flag instead of index recommendations.size.
                if (recommendationsLooped) {
                    item {
                        RecommendationsSeeAllItem(
                            onNavigateToAnotherScreen,
                            whilePosterWidth,
                            blocksItemsFocused
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders a section title in uppercase with the subtitle2 style, light purple and normal weight.
 */
@Composable
private fun BlocksHeader(
    modifier: Modifier = Modifier,
    text: String
) {
    Text(
        text = text.uppercase(),
        modifier = modifier,
        style = MaterialTheme.typography.subtitle2.copy(
            color = colorResource(R.color.light_purple_v3),
            fontWeight = FontWeight.Normal,
        )
    )
}

/**
 * Shows one statistic as a circular indicator filled by amount relative to totalAmount, with a
 * caller-formatted label inside and a title of at most two lines below.
 */
@Composable
private fun StatisticsItem(
    modifier: Modifier,
    title: String,
    totalAmount: Float,
    amount: Int,
    progressText: String
) {
    // The guard keeps a zero or negative total from producing a division by zero, showing an empty
    // ring instead. For example, amount 3 with total 12 gives 0.25.
    val progress = if (totalAmount > 0f) amount / totalAmount else 0f
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.padding(top = Dimens.dimen8dp),
            contentAlignment = Alignment.Center
        ) {
            // The ring's fill comes from progress, while the text inside comes from progressText,
            // so the label need not match the ratio.
            AnimatedCircularProgressIndicator(
                progress = progress,
                progressBgColor = colorResource(CommonR.color.white_v3),
                progressColor = colorResource(R.color.purple_v3),
                valueTextColor = colorResource(CommonR.color.action_v3),
                indicatorSize = Dimens.dimen80dp,
                progressTextStyle = MaterialTheme.typography.subtitle2.copy(
                    colorResource(R.color.white_v3),
                    fontWeight = FontWeight.Normal
                ),
                progressWidth = Dimens.dimen8dp,
                progressText = progressText,
                enabled = false,
            )
        }
        // The title is centered under the ring and cut to two lines, so long names fit the fixed
        // item width.
        Text(
            title,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = MaterialTheme.typography.subtitle2.copy(
                color = colorResource(R.color.white_v3),
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp
            )
        )
    }
}
