/*
 * Shows the details screen for a series on Android TV. A view model keyed by the series id feeds
 * page state into a shared VOD base screen, which hosts a block of season chips above a row of
 * episode cards. The block takes all D-pad keys on one focusable column and tracks the focused
 * season and episode as integer state; cards only draw themselves as focused from these indices.
 * Choosing an episode flags focus for restoring and opens the player. An episode id reported by
 * the base screen opens a full-screen dialog.
 */
package by.a1.androidTv.screens.vodDetails.series

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.common.composable.EnableScroll
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.Chip
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.main.pageHorizontalPadding
import by.a1.androidTv.screens.main.CardItemView
import by.a1.androidTv.screens.main.RequestFocus
import by.a1.androidTv.screens.main.StubCard
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.vodDetails.base.VodBaseScreen
import by.a1.common.composable.Dimens
import by.a1.common.composable.carditem.cardWidth
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.series.items.SeriesDetailsItem

/**
 * Number of placeholder cards drawn while the selected season has no episodes; in that case
 * right-key movement stops at index NUMBER_OF_STUB_CARDS - 1, that is 3.
 */
private const val NUMBER_OF_STUB_CARDS = 4

@Composable
fun SeriesDetailsScreen(seriesId: String, fromSearch: Boolean) {
    // The initializer runs only when no view model of this type is stored yet for the current
    // owner, so seriesId and fromSearch are read at creation time.
    val viewModel: SeriesDetailsAndroidTvViewModel = viewModel {
        SeriesDetailsAndroidTvViewModel(
            fromSearch = fromSearch,
            contentIdentity = ContentIdentity(seriesId, ContentType.SERIES)
        )
    }
    // Shared between the base screen and the series block; the block writes it from its own
    // onFocusChanged.
    val isSeriesBlockFocused = remember { mutableStateOf(false) }
    AndroidTvPageStateComposable(viewModel.stateHandler) { vodState ->
        val selectedSeasonIndexState by viewModel.selectedSeasonIndex
            .collectAsState()
        // Saveable, so the focused season chip survives configuration changes and process restore.
        val focusedSeasonIndexState = rememberSaveable { mutableIntStateOf(0) }
        // Keyed on the selected season, so choosing another season resets the focused episode to
        // the first card.
        val focusedEpisodeIndexState =
            rememberSaveable(selectedSeasonIndexState) { mutableIntStateOf(0) }
        // Set through the base screen's onFocusedEpisodeChange callback; any non-null value keeps
        // the dialog below on screen.
        val focusedEpisodeId = remember { mutableStateOf<String?>(null) }
        val listState = rememberLazyListState()
        // Set to true just before navigating to the player; the series block reads it when
        // composed again to take back focus, then clears it.
        val resetFocusState = rememberSaveable { mutableStateOf(false) }
        val isSeasonBlockFocused = rememberSaveable { mutableStateOf(true) }
        val showSeasons = booleanResource(R.bool.visible_seasons)

        // Restarts on every change of the selected season as well as on first composition.
        LaunchedEffect(selectedSeasonIndexState) {
            launchSeasonsEffect(viewModel, isSeasonBlockFocused)
        }

        VodBaseScreen(
            viewModel = viewModel,
            vodContentState = vodState,
            listState = listState,
            onFocusedEpisodeChange = { focusedEpisodeId.value = it },
            isSeriesBlockFocused = isSeriesBlockFocused,
            restoreSeriesBlockFocus = resetFocusState
        ) {
            SeriesDetailsContent(
                vodState = vodState,
                focusedSeasonIndexState = focusedSeasonIndexState,
                focusedEpisodeIndexState = focusedEpisodeIndexState,
                showSeasons = showSeasons,
                seriesBlockListState = listState,
                viewModel = viewModel,
                isSeriesBlockFocused = isSeriesBlockFocused,
                restoreSeriesBlockFocus = resetFocusState,
                selectedSeasonIndexState = selectedSeasonIndexState
            )
        }
        // Dismissing the dialog, including by system back, clears the id and removes the dialog.
        if (focusedEpisodeId.value != null) {
            FullScreenDialog(
                closeBySystemBack = true,
                onDismissRequest = { focusedEpisodeId.value = null },
            ) {
                DialogContent(focusedEpisodeId)
            }
        }
        RequestFocus()
    }
}

/**
 * All key handling happens on the outer column; isSeasonBlockFocused decides whether left, right
 * and select act on the season chips or on the episode cards.
 */
@Composable
fun SeriesWithSeasonsBlock(
    seriesItem: SeriesDetailsItem,
    focusedSeasonIndex: MutableIntState,
    focusedEpisodeIndex: MutableIntState,
    selectedSeasonIndex: Int,
    showSeasons: Boolean,
    listState: LazyListState,
    onSeasonSelected: () -> Unit,
    isSeriesBlockFocused: MutableState<Boolean>,
    onLoadMoreEpisodes: () -> Unit = {},
    restoreSeriesBlockFocus: MutableState<Boolean>
) {
    // Requires selectedSeasonIndex to be a valid index into seasons, otherwise this throws.
    val episodes = remember(seriesItem.seasons[selectedSeasonIndex].episodes) { seriesItem.seasons[selectedSeasonIndex].episodes }
    val lastEpisodeIndex = episodes.lastIndex
    // Remembers which episode is focused so the index can be moved back onto the same episode when
    // the list changes, for example after more episodes load.
    val focusedEpisodeId = rememberSaveable { mutableStateOf<String?>(null) }
    // Starts on the season row only when seasons are shown; without seasons the episode row is
    // active and up/down never switch rows.
    val isSeasonBlockFocused = rememberSaveable { mutableStateOf(showSeasons) }
    val router = LocalRouter.current
    val focusRequester = remember {
        FocusRequester()
    }

    // Runs when the episode count changes. It re-finds the remembered episode, clamps the index,
    // then syncs the id. Example: index 7 with the list shrinking to 5 episodes (last index 4) and
    // the old id gone, so the index becomes 4 and the id becomes that of episodes[4].
    LaunchedEffect(lastEpisodeIndex) {
        if (focusedEpisodeId.value != null && episodes.isNotEmpty()) {
            val index = episodes.indexOfFirst { it.id == focusedEpisodeId.value }
            if(index != -1) {
                focusedEpisodeIndex.intValue = index
            }
        }
        if (lastEpisodeIndex != -1 && focusedEpisodeIndex.intValue > lastEpisodeIndex) {
            focusedEpisodeIndex.intValue = lastEpisodeIndex
        }
        if(episodes.isNotEmpty() && focusedEpisodeIndex.intValue <= lastEpisodeIndex) {
            focusedEpisodeId.value = episodes[focusedEpisodeIndex.intValue].id
        }
    }
    // Requests more episodes once focus is within five cards of the end. Example: last index 19,
    // focus 14 gives 14 >= 14, so it loads. It never fires with fewer than two episodes and
    // refires only when either key changes.
    LaunchedEffect(focusedEpisodeIndex.intValue, lastEpisodeIndex) {
        if (lastEpisodeIndex > 0 && focusedEpisodeIndex.intValue >= lastEpisodeIndex - 5) {
            onLoadMoreEpisodes()
        }
    }

    // Up and down return false when nothing changes, letting the event reach outer handlers. Left
    // and right always return true, so horizontal keys never leave the block, even at the row
    // edges.
    val modifier = Modifier
        .fillMaxSize()
        .onKeyEvent(
            onFocusUp = {
                if (!isSeasonBlockFocused.value && showSeasons) {
                    isSeasonBlockFocused.value = true
                    true
                } else false
            },
            onFocusDown = {
                if (isSeasonBlockFocused.value && showSeasons) {
                    isSeasonBlockFocused.value = false
                    true
                } else false
            },
            onFocusLeft = {
                if (isSeasonBlockFocused.value && focusedSeasonIndex.intValue > 0) {
                    // Moving across seasons only shifts the focused chip; the selected season
                    // changes only through onSeasonSelected.
                    focusedSeasonIndex.intValue = focusedSeasonIndex.intValue - 1
                } else if (!isSeasonBlockFocused.value && focusedEpisodeIndex.intValue > 0) {
                    focusedEpisodeIndex.intValue = focusedEpisodeIndex.intValue - 1
                    if(episodes.isNotEmpty() && focusedEpisodeIndex.intValue >= 0) {
                        focusedEpisodeId.value = episodes[focusedEpisodeIndex.intValue].id
                    }
                }
                true
            },
            onFocusRight = {
                if (isSeasonBlockFocused.value && focusedSeasonIndex.intValue < seriesItem.seasons.lastIndex) {
                    focusedSeasonIndex.intValue = focusedSeasonIndex.intValue + 1
                } else if (!isSeasonBlockFocused.value
                    && (episodes.isEmpty() && focusedEpisodeIndex.intValue < NUMBER_OF_STUB_CARDS - 1
                            || focusedEpisodeIndex.intValue < lastEpisodeIndex)
                ) {
                    // Reached in the episode row either while below the last episode or, for an
                    // empty season (last index -1), while below the last stub card. The id is
                    // synced only when a real episode sits at the new index.
                    focusedEpisodeIndex.intValue = focusedEpisodeIndex.intValue + 1
                    if(episodes.isNotEmpty() && focusedEpisodeIndex.intValue <= lastEpisodeIndex) {
                        focusedEpisodeId.value = episodes[focusedEpisodeIndex.intValue].id
                    }
                }
                true
            },
            onSelect = {
                if (isSeasonBlockFocused.value) {
                    // Season selection is handed to the caller; the block itself only tracks which
                    // chip is focused.
                    onSeasonSelected()
                } else if (lastEpisodeIndex != -1) {
                    // Raised before navigating so focus comes back here on return. The -1 check
                    // keeps select on stub cards from opening the player.
                    restoreSeriesBlockFocus.value = true
                    router.navigateToPlayer(episodes[focusedEpisodeIndex.intValue].identity)
                }
                true
            }
        )
        .onFocusChanged {
            // hasFocus is true when this node or a child has focus; every card's isFocused depends
            // on it, so nothing is highlighted while the block is unfocused.
            isSeriesBlockFocused.value = it.hasFocus
        }
        .focusRequester(focusRequester)
        .focusable()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen24dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The seasons row exists only when the boolean resource enables it.
        if (showSeasons) {
            val seasonsListState = rememberLazyListState()
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pageHorizontalPadding)
                    .background(
                        color = colorResource(id = R.color.chips_row_background),
                        shape = CircleShape
                    ),
                state = seasonsListState,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dimen12dp)
            ) {
                items(seriesItem.seasons.size) { index ->
                    val season = seriesItem.seasons[index]
                    // A chip is highlighted only when the whole block has focus, the season row is
                    // active and its index matches.
                    val isFocused = isSeriesBlockFocused.value && isSeasonBlockFocused.value
                            && focusedSeasonIndex.intValue == index
                    // Keyed on selectedSeasonIndex, so it is recomputed whenever the selection
                    // changes.
                    val isSelected by rememberSaveable(selectedSeasonIndex) {
                        mutableStateOf(
                            selectedSeasonIndex == index
                        )
                    }
                    Chip(
                        height = Dimens.dimen28dp,
                        isFocused = isFocused,
                        isSelected = isSelected
                    ) {
                        Text(
                            text = stringResource(id = R.string.season_number, season.number),
                            style = MaterialTheme.typography.subtitle2,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            seasonsListState.EnableScroll(focusedSeasonIndex.intValue)
        }

        val episodesListState = rememberLazyListState()

        LazyRow(
            state = episodesListState,
            contentPadding = PaddingValues(horizontal = pageHorizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen12dp)
        ) {
            // Placeholder cards while the season has no episodes yet
            if (episodes.isEmpty()) {
                // Stub cards share focusedEpisodeIndex with real episodes, so left and right walk
                // across them the same way.
                repeat(NUMBER_OF_STUB_CARDS) { index ->
                    item {
                        val isFocused =
                            isSeriesBlockFocused.value && !isSeasonBlockFocused.value
                                    && focusedEpisodeIndex.intValue == index
                        val type = CardLayoutType.HORIZONTAL
                        StubCard(
                            type,
                            isFocused,
                            Modifier.width(cardWidth(type))
                        )
                    }
                }
            }
            items(episodes.size) {
                val episode = episodes[it]
                val isFocused =
                    isSeriesBlockFocused.value && !isSeasonBlockFocused.value && focusedEpisodeIndex.intValue == it
                // Passing null for both fade specs keeps only placement animation, so cards move
                // into place without fading when the list changes.
                CardItemView(
                    cardItem = episode.cardItem,
                    modifier = Modifier
                        .width(cardWidth(episode.cardItem))
                        .animateItem(fadeInSpec = null, fadeOutSpec = null),
                    isFocused = isFocused
                )
            }
        }
        episodesListState.EnableScroll(focusedEpisodeIndex.intValue)
    }
    // Runs once each time the block enters composition. If the flag was raised before opening the
    // player, it requests focus and scrolls the outer list to the series block. It then clears the
    // flag so later entries leave focus alone.
    LaunchedEffect(Unit) {
        if (restoreSeriesBlockFocus.value) {
            focusRequester.requestFocus()
            listState.scrollToItem(SERIES_BLOCK_INDEX)
            restoreSeriesBlockFocus.value = false
        }
    }
}

/**
 * Item position in the outer list that scrollToItem brings into view when focus is restored to the
 * series block.
 */
private const val SERIES_BLOCK_INDEX = 2
