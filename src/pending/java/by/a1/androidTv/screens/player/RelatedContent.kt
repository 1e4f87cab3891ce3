/*
 * Builds the player's related-content overlay for TV: an optional row of season tabs, a row of
 * episode cards (or placeholder cards while the list is empty) and an optional row of recommended
 * series. Focus is kept as index state rather than moved between cards: only the season/episode
 * Column and the recommendation LazyRow are focusable, and each card draws itself as focused when
 * its index matches the remembered index. Key handlers on those two containers change the indices,
 * move between season tabs, episodes, recommendations and the controls, and on confirm hide the
 * overlay and open the player for the chosen content. Side effects keep the focused episode index
 * and its resource id in step as the items, the season and the playing content change, and ask for
 * more episodes near the end of the list.
 */
package by.a1.androidTv.screens.player

import android.util.Log
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R
import by.a1.common.composable.EnableScroll
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.horizontalPaddingBetweenCards
import by.a1.common.belta.BeltaConfig
import by.a1.common.composable.Dimens
import by.a1.common.content.cards.CardItem
import by.a1.common.content.series.items.SeasonItem
import kotlinx.coroutines.delay

/**
 * Count of placeholder cards drawn while items is empty; it also caps the focus index in that
 * state, so it can only move within 0..3.
 */
private const val NUMBER_OF_STUB_CARDS = 4

/**
 * Card focus is drawn from state, not from real focus: a card looks focused only while its
 * container has focus, the season tabs are not active and its index equals the stored index.
 * selectedSeasonIndex must be a valid index into seasons whenever seasons is non-null, because it
 * is read directly.
 */
@Composable
fun RelatedContent(
    seasons: List<SeasonItem>?,
    requestControlsIconsFocus: MutableState<Boolean>,
    selectedSeasonIndex: Int,
    onSelectedSeasonChanged: (Int) -> Unit,
    focusedRecommendationSeriesIndex: MutableIntState,
    onFocused: (Int) -> Unit,
    items: List<CardItem>,
    recommendationSeriesItems: List<CardItem>,
    contentId: String?,
    isSeasonsFocused: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    showRelatedContent: MutableState<Boolean>,
    recommendationTitle: String,
    onSelectedEpisode: () -> Unit,
    closeOnSelect: Boolean,
    isLoading: Boolean = false,
    onLoadMoreEpisodes: () -> Unit = {},
) {
    val router = LocalRouter.current
    var isRelatedContentBlockFocused by remember { mutableStateOf(false) }
    var isEpisodesFocused by remember { mutableStateOf(false) }
    val episodesFocusRequester = remember { FocusRequester() }
    // Season tab under the cursor, separate from the applied selectedSeasonIndex until the confirm
    // handler passes it to onSelectedSeasonChanged.
    var focusedSeasonIndex by remember { mutableIntStateOf(selectedSeasonIndex) }
    // Saveable, so the focused episode position survives recreation of this screen's saved state.
    val focusedContentIndex = rememberSaveable { mutableIntStateOf(0) }
    val recommendationFocusRequester = remember { FocusRequester() }
    // Related to Automatic related content focus and scroll
    var focusedContentId by rememberSaveable { mutableStateOf<String?>(null) }
    // Last contentId the row was scrolled to, so the contentId effect does not scroll to the same
    // content twice; it is cleared when the season changes.
    var lastScrolledToContentId by rememberSaveable { mutableStateOf<String?>(null) }

    // Moves the tab cursor back to the applied season whenever the parent changes it.
    LaunchedEffect(selectedSeasonIndex) {
        focusedSeasonIndex = selectedSeasonIndex
    }

    // Only acts when the block gains focus: entry starts on the season tabs if seasons exist,
    // otherwise on the episode row.
    LaunchedEffect(isRelatedContentBlockFocused) {
        if (isRelatedContentBlockFocused) {
            isSeasonsFocused.value = seasons != null
        }
    }

    // Holds lastIndex, not the size: 25 items give 24, and an empty list gives -1.
    val episodesSize = items.lastIndex
    // Runs after the season or the item list changes. A stale index is clamped first (index 30
    // with 25 items becomes 24). If the remembered id is found at another position the index jumps
    // there and the effect returns, so the id refresh below is skipped on that pass. Otherwise the
    // id is taken from the item at the index.
    LaunchedEffect(selectedSeasonIndex, items) {
        if (episodesSize != -1 && focusedContentIndex.intValue > episodesSize) {
            focusedContentIndex.intValue = episodesSize
        }
        
        // If focusedContentId is set, try to find it and update focusedContentIndex
        if (focusedContentId != null && items.isNotEmpty()) {
            val indexOfFocusedContent = items.indexOfFirst { item ->
                val itemId = item.cardInfo.resourceId
                itemId == focusedContentId
            }
            if (indexOfFocusedContent != -1 && indexOfFocusedContent != focusedContentIndex.intValue) {
                focusedContentIndex.intValue = indexOfFocusedContent
                return@LaunchedEffect
            }
        }
        if (items.isNotEmpty() && focusedContentIndex.intValue >= 0 && focusedContentIndex.intValue <= episodesSize) {
            // Update focusedContentId when focusedContentIndex changes
            val currentItem = items[focusedContentIndex.intValue]
            val currentResourceId = currentItem.cardInfo.resourceId
            if (currentResourceId != focusedContentId) {
                focusedContentId = currentResourceId
            }
        }
    }

    // Proactively load more episodes when current index is within last 10 items
    LaunchedEffect(focusedContentIndex.intValue, episodesSize) {
        // With 25 items (episodesSize 24) the threshold is 14, so focusing index 14 or later calls
        // the callback. It fires again on every index change inside that window and after the list
        // grows, and never for a list of one item.
        if (episodesSize > 0 && focusedContentIndex.intValue >= episodesSize - 10) {
            onLoadMoreEpisodes()
        }
    }

    // Keyed on the selected season's last episode index, so it reruns when that season's episode
    // count changes. It reports 1 when the first item is the content being played and 0 otherwise,
    // and it reports nothing for a season with no episodes.
    if (seasons != null) {
        seasons.let {
            val seasonEpisodesLastIndex = it[selectedSeasonIndex].episodes.lastIndex
            LaunchedEffect(seasonEpisodesLastIndex) {
                if (seasonEpisodesLastIndex != -1) {
                    onFocused(if (items.getOrNull(0)?.cardInfo?.resourceId == contentId) 1 else 0)
                }
            }
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // This Column is the single focus target for both season tabs and episodes; the handler
        // lambdas below switch between them through isSeasonsFocused.
        Column(
            modifier = Modifier
                .onKeyEvent(
                    {
                        // First handler: enters the season tabs when they exist and are not
                        // active; otherwise it sets requestControlsIconsFocus and returns false
                        // instead of consuming the key.
                        if (!isSeasonsFocused.value && seasons != null) {
                            isSeasonsFocused.value = true
                            true
                        } else {
                            requestControlsIconsFocus.value = true
                            false
                        }
                    },
                    {
                        // Second handler: leaves the season tabs for the episodes, or, from the
                        // episodes, hands focus to the recommendation row if it has items; the key
                        // is consumed in every case.
                        if (isSeasonsFocused.value) {
                            isSeasonsFocused.value = false
                        } else if (recommendationSeriesItems.isNotEmpty()) {
                            isRelatedContentBlockFocused = false
                            // The episode requester's focus is freed before the recommendation
                            // requester asks for it.
                            episodesFocusRequester.freeFocus()
                            recommendationFocusRequester.requestFocus()
                        }
                        true
                    },
                    {
                        // Third handler: moves the season cursor or the episode index one step
                        // toward zero, stopping at 0.
                        if (isSeasonsFocused.value) {
                            if (seasons != null && focusedSeasonIndex > 0) {
                                focusedSeasonIndex -= 1
                            }
                        } else if (focusedContentIndex.intValue > 0) {
                            focusedContentIndex.intValue -= 1
                            // Keeps focusedContentId in step with the new index so the item-change
                            // effect can restore the position by id later.
                            if (items.isNotEmpty() && focusedContentIndex.intValue >= 0) {
                                focusedContentId = items[focusedContentIndex.intValue].cardInfo.resourceId
                            }
                        }
                        true
                    },
                    {
                        // Fourth handler: moves the season cursor or episode index one step
                        // forward, bounded by the last season, the last placeholder card or the
                        // end of the list.
                        if (isSeasonsFocused.value) {
                            if (seasons != null && focusedSeasonIndex < seasons.lastIndex) {
                                focusedSeasonIndex += 1
                            }
                        } else if (items.isEmpty()) {
                            if (focusedContentIndex.intValue < NUMBER_OF_STUB_CARDS - 1) focusedContentIndex.intValue += 1
                        } else if (!BeltaConfig.isBelta && focusedContentIndex.intValue < items.lastIndex ||
                            BeltaConfig.isBelta && focusedContentIndex.intValue < 11
                        ) {
                            // The Belta build caps the index at 11 (twelve positions) whatever the
                            // item count. With fewer items the index can pass lastIndex, so the
                            // guard below then skips the id update.
                            focusedContentIndex.intValue += 1
                            if (items.isNotEmpty() && focusedContentIndex.intValue <= items.lastIndex) {
                                focusedContentId = items[focusedContentIndex.intValue].cardInfo.resourceId
                            }
                        }
                        true
                    },
                    {
                        // Fifth handler: confirms the season cursor or the focused episode.
                        if (isSeasonsFocused.value) {
                            // The parent is expected to update selectedSeasonIndex, which triggers
                            // the reset effect further down and a fresh episode list state.
                            onSelectedSeasonChanged(focusedSeasonIndex)
                        } else if (items.isNotEmpty()) {
                            // Picking the episode already playing only closes the overlay;
                            // navigation happens only for a different resourceId.
                            showRelatedContent.value = false
                            if (closeOnSelect) {
                                onSelectedEpisode()
                            }
                            // getOrNull is used because the Belta cap can leave the index past the
                            // last item.
                            val focusedItem = items.getOrNull(focusedContentIndex.intValue)
                            if (focusedItem?.cardInfo?.resourceId != contentId) {
                                focusedItem?.cardInfo?.contentIdentity?.let {
                                    router.navigateToPlayer(it)
                                }
                            }
                        }
                        true
                    },
                )
                .onFocusChanged { isRelatedContentBlockFocused = it.hasFocus }
                .focusRequester(episodesFocusRequester)
                .focusable(),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Season tabs are left out entirely when the change_seasons_name flag is true, even if
            // seasons exist.
            if (seasons != null && !booleanResource(id = R.bool.change_seasons_name)) {
                val seasonsListState = rememberLazyListState()
                LazyRow(
                    state = seasonsListState,
                    contentPadding = PaddingValues(horizontal = horizontalPaddingBetweenCards),
                    horizontalArrangement = Arrangement.spacedBy(horizontalPaddingBetweenCards),
                ) {
                    items(seasons.size, key = { seasons[it].id }) { index ->
                        SeasonTab(
                            season = seasons[index],
                            isSelected = index == selectedSeasonIndex,
                            isFocused = isSeasonsFocused.value && index == focusedSeasonIndex,
                        )
                    }
                }
                seasonsListState.EnableScroll(focusedSeasonIndex)
            }

            // A new list state at position 0 is created each time the season changes, so a new
            // season's row starts at its first card.
            val episodesListState = remember(selectedSeasonIndex) { LazyListState(0, 0) }

            // Reset scroll tracking when season changes
            LaunchedEffect(selectedSeasonIndex) {
                // Clears the index and both tracking ids so nothing from the previous season is
                // restored by id or skipped by the scroll effect.
                focusedContentIndex.intValue = 0
                focusedContentId = null
                lastScrolledToContentId = null
            }

            // Scroll to the current content when contentId changes
            LaunchedEffect(contentId) {
                // Finds the playing content in the list and scrolls the row to it. Nothing happens
                // if it is not in the current items or was already scrolled to.
                if (contentId != null && contentId != lastScrolledToContentId && items.isNotEmpty()) {
                    val indexOfCurrentContent = items.indexOfFirst { item ->
                        val itemId = item.cardInfo.resourceId
                        itemId == contentId
                    }
                    if (indexOfCurrentContent != -1) {
                        // Scroll to the current item after a short delay
                        delay(150)
                        try {
                            // The index and tracking ids change only after the scroll completes.
                            // Any exception from the scroll, including cancellation when contentId
                            // changes again, is logged and leaves them unchanged.
                            episodesListState.animateScrollToItem(indexOfCurrentContent)
                            focusedContentIndex.intValue = indexOfCurrentContent
                            focusedContentId = contentId
                            lastScrolledToContentId = contentId
                        } catch (e: Exception) {
                            Log.e(this.toString(), e.message.toString())
                        }
                    }
                }
            }

            // The heading row is shown only when the caller's title equals the resource string
            // picked by the change_recommendation_content flag.
            val recommendedTitleRes = if (booleanResource(id = R.bool.change_recommendation_content)) R.string.recommended_tv else R.string.recommended
            if (recommendationTitle == stringResource(recommendedTitleRes)) {
                RecommendationTitle(
                    stringResource(recommendedTitleRes)
                )
            }

            LazyRow(
                state = episodesListState,
                contentPadding = PaddingValues(horizontal = horizontalPaddingBetweenCards),
                horizontalArrangement = Arrangement.spacedBy(horizontalPaddingBetweenCards)
            ) {
                // Placeholder cards while there are no items
                if (items.isEmpty()) {
                    // Placeholder cards use the same focus test as real cards, so the cursor stays
                    // visible on an empty list.
                    for (index in 0 until NUMBER_OF_STUB_CARDS) {
                        item {
                            StubCard(
                                isFocused = isRelatedContentBlockFocused && !isSeasonsFocused.value &&
                                    focusedContentIndex.intValue == index,
                            )
                        }
                    }
                }
                // While isLoading is true, real cards are hidden even when items exist.
                // Placeholders also need an empty list, so a loading, non-empty list renders an
                // empty row.
                if (!isLoading && items.isNotEmpty()) {
                    // Items without a resourceId fall back to a position-based key.
                    items(items.size, key = { items[it].cardInfo.resourceId ?: "item_$it" }) { index ->
                        val item = items[index]
                        RelatedContentCard(
                            item = item,
                            isFocused = isRelatedContentBlockFocused && !isSeasonsFocused.value &&
                                focusedContentIndex.intValue == index,
                            isCurrent = item.cardInfo.resourceId == contentId,
                        )
                    }
                }
            }
            episodesListState.EnableScroll(focusedContentIndex.intValue)
        }

        // The recommendation row exists only when it has items and keeps its own focus through
        // recommendationFocusRequester and isEpisodesFocused.
        if (recommendationSeriesItems.isNotEmpty()) {
            val recommendationListState = rememberLazyListState()
            RecommendationTitle(stringResource(if (booleanResource(id = R.bool.change_recommendation_content)) R.string.recommended_tv else R.string.recommended))
            LazyRow(
                modifier = Modifier
                    .onKeyEvent(
                        {
                            // First handler: returns focus to the episode block unless the list
                            // holds exactly one item; in that case it sets
                            // requestControlsIconsFocus and returns false.
                            recommendationFocusRequester.freeFocus()
                            if (items.size != 1) {
                                episodesFocusRequester.requestFocus()
                                true
                            } else {
                                requestControlsIconsFocus.value = true
                                false
                            }
                        },
                        { true },
                        {
                            // Third and fourth handlers move the recommendation index within
                            // 0..lastIndex; the second handler consumes its key and does nothing.
                            if (focusedRecommendationSeriesIndex.intValue != 0) {
                                focusedRecommendationSeriesIndex.intValue -= 1
                            }
                            true
                        },
                        {
                            if (focusedRecommendationSeriesIndex.intValue != recommendationSeriesItems.lastIndex) {
                                focusedRecommendationSeriesIndex.intValue += 1
                            }
                            true
                        },
                        {
                            // Confirm hides the overlay, opens the chosen series if it has a
                            // contentIdentity, and resets the index to 0 for the next visit. The
                            // index is read directly, so it must lie within the list.
                            showRelatedContent.value = false
                            recommendationSeriesItems[focusedRecommendationSeriesIndex.intValue].cardInfo.contentIdentity?.let {
                                router.navigateToPlayer(it)
                            }
                            focusedRecommendationSeriesIndex.intValue = 0
                            true
                        },
                    )
                    .onFocusChanged { isEpisodesFocused = it.hasFocus }
                    .focusRequester(recommendationFocusRequester)
                    .focusable(),
                state = recommendationListState,
                contentPadding = PaddingValues(horizontal = horizontalPaddingBetweenCards),
                horizontalArrangement = Arrangement.spacedBy(horizontalPaddingBetweenCards)
            ) {
                // No key is given, so these cards are tracked by position.
                items(recommendationSeriesItems.size) { index ->
                    RelatedContentCard(
                        item = recommendationSeriesItems[index],
                        isFocused = isEpisodesFocused && focusedRecommendationSeriesIndex.intValue == index,
                        isCurrent = false,
                    )
                }
            }
            recommendationListState.EnableScroll(focusedRecommendationSeriesIndex.intValue)
        }
    }

    // Runs once on first composition: it gives initial focus to the episodes, or to the
    // recommendations if there are no episodes. It is not rerun when lists arrive later.
    LaunchedEffect(Unit) {
        when {
            items.isNotEmpty() -> {
                episodesFocusRequester.requestFocus()
            }
            recommendationSeriesItems.isNotEmpty() -> {
                recommendationFocusRequester.requestFocus()
            }
        }
    }
}

/**
 * Single-line h5 heading for the recommendation row, inset from the start edge.
 */
@Composable
private fun RecommendationTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = Dimens.dimen20dp),
        maxLines = 1,
        style = MaterialTheme.typography.h5
    )
}
