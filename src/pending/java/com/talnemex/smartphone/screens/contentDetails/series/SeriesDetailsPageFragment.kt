/*
 * Shows a series' details page: the view model is built from the bundle arguments, the page state
 * is rendered, and a Compose block lists every episode of every season in one horizontal row under
 * a row of season numbers. Each state emitted by the view model's state handler is rendered and
 * also refreshes the episode identities registered with the player content watcher. Inside the
 * block, shared Compose state keeps the season selector and the row's scroll position in step:
 * tapping a season scrolls the row, scrolling changes the selected season, and on first layout the
 * row scrolls to the next episode. Download state changes and taps on the header row open the
 * downloaded-series screen.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.composable.carditem.CardItemComposable
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.downloads.DownloadState
import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.smartphone.R
import com.talnemex.smartphone.composable.widgets.NumbersSelectRow
import com.talnemex.smartphone.databinding.ItemSeasonBlockBinding
import com.talnemex.smartphone.screens.calculateItemWidth
import com.talnemex.smartphone.screens.contentDetails.VodContentDetailsFragment
import com.talnemex.smartphone.screens.downloads.series.DownloadedSeriesArgs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import viewmodel.SeriesDetailsViewModel

class SeriesDetailsPageFragment : VodContentDetailsFragment<ItemSeasonBlockBinding, SeriesDetailsViewModel>(
    ItemSeasonBlockBinding::inflate,
    SeriesDetailsViewModel::class,
    { bundle ->
        val args = SeriesDetailsArgs.fromBundle(bundle)
        /**
         * A series id takes precedence; only when it is null is the episode id used, and `!!`
         * throws if both are null.
         */
        val identity =
            args.seriesId?.let { ContentIdentity.series(it) } ?: ContentIdentity.episode(args.episodeId!!)
        SeriesDetailsViewModel(
            KTP.openRootScope().openSubScope(SeriesDetailsViewModel::class),
            identity,
            args.autoPlay,
            args.promoCodeItem,
        )
    },
) {
    override val isDescriptionExpanded: Boolean = true

    // Runs the base behaviour first, then re-registers the current episodes with the player
    // content watcher.
    override fun i1() {
        super.i1()
        updatePlayerContent()
    }

    // Both arguments are ignored: any download state change navigates, and nothing happens until a
    // state with an item id is loaded.
    override fun onDownloadStateChanged(state: DownloadState, availability: WatchAvailabilityState) {
        openDownloadedSeries()
    }

    override fun initializeView(savedState: Bundle?) {
        super.initializeView(savedState)
        binding.seasonBlock.isVisible = true
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.pageStateView.bindState(
            viewLifecycleOwner,
            viewModel.stateHandler,
        )

        val stateFlow = viewModel.stateHandler.flow
        // Collection runs only while the view lifecycle is at least RESUMED, so player content is
        // re-registered for each state that arrives while the page is visible.
        viewScope.launch {
            stateFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    renderState(it)
                    updatePlayerContent()
                }
        }

        binding.seasonBlock.setContent {
            MdcTheme {
                // The initial value is null, so the seasons block stays empty until the first
                // state is emitted.
                val state =
                    viewModel.stateHandler.flow.collectAsState(null).value
                if (state != null) {
                    SeasonsBlock(state.item.seasons, state.item.nextEpisodeId)
                }
            }
        }
    }

    private fun updatePlayerContent() {
        val state = viewModel.stateHandler.currentState
        // With no loaded state the episode list is empty, and only `viewModel.ident` is
        // registered.
        val seasons = state?.item?.seasons.orEmpty()
        val episodes = seasons.flatMap { it.episodes }

        mainActivity?.playerContentDestinationsWatcher?.setCurrentContent(
            R.id.series,
            episodes.map { it.identity } + viewModel.ident,
        )
    }

    private fun openDownloadedSeries() {
        val state = viewModel.stateHandler.currentState
        state?.item?.id?.let { id ->
            router.navController.navigate(R.id.downloadedSeries, DownloadedSeriesArgs(id).toBundle())
        }
    }

    @Composable
    private fun SeasonsBlock(
        seasons: List<SeasonItem>,
        nextEpisodeId: String?,
    ) {
        val seasonNumbers = seasons.map { it.number }
        val allEpisodes =
            remember(seasons) {
                derivedStateOf {
                    seasons.flatMap { it.episodes }
                }
            }
        val selectedEpisodeIndex =
            remember(seasons, nextEpisodeId) {
                derivedStateOf {
                    // Matches the next episode by id or slug; the result is -1 when nothing
                    // matches, which disables the initial auto-scroll below.
                    allEpisodes.value.indexOfFirst { it.id == nextEpisodeId || it.slug == nextEpisodeId }
                }
            }
        var seasonSelected by remember { mutableStateOf(0) }
        var scrollTargetSeason by remember { mutableStateOf<Int?>(null) }
        var dragPerformed by remember { mutableStateOf(false) }
        // Keyed on `nextEpisodeId`, so a new next episode resets the flag and allows one more
        // auto-scroll.
        var selectEpisodePerformed by remember(nextEpisodeId) { mutableStateOf(false) }
        // Width of the row in pixels, 0 until the first layout pass reports it.
        var listWidth by remember { mutableStateOf(0) }
        // Index range of every season's episodes within the flattened episode list.
        val seasonsRanges =
            remember(seasons) {
                derivedStateOf {
                    val result = mutableListOf<IntRange>()
                    // A sentinel empty range ending at -1 seeds the chain. For example, seasons
                    // with 3 and 2 episodes produce 0..2 and then 3..4, and dropping the sentinel
                    // leaves [0..2, 3..4].
                    var start = 0..-1
                    result.add(start)
                    seasons.forEach {
                        val end = start.last + 1..start.last + it.episodes.size
                        result.add(end)
                        start = end
                    }
                    result.drop(1)
                }
            }
        val scope = rememberCoroutineScope()
        val rowState = rememberLazyListState()
        val interactionSource = rowState.interactionSource
        val isDragged by interactionSource.collectIsDraggedAsState()
        // The flag stays latched after the drag ends and is cleared only by the cancellation
        // handler of a season scroll.
        if (isDragged) {
            dragPerformed = true
        }
        // Fires when a season number is tapped: the selection changes at once, then the row
        // animates to that season's first episode.
        LaunchedEffect(scrollTargetSeason) {
            val target = scrollTargetSeason
            if (target != null) {
                seasonSelected = target

                // The scroll runs in the composition's scope rather than the effect's, so tapping
                // another season does not cancel the running animation.
                scope.launch {
                    rowState.animateScrollToItem(seasonsRanges.value[target].first)
                }.invokeOnCompletion(onCancelling = true) { e ->
                    if (e is CancellationException) {
                        // A drag interrupted the scroll: select the season under the first visible item.
                        if (dragPerformed) {
                            // `indexOfFirst` finds the season whose range contains the first
                            // visible item, or gives -1 when none does.
                            seasonSelected =
                                seasonsRanges.value.indexOfFirst {
                                    rowState.firstVisibleItemIndex in it
                                }
                            dragPerformed = false
                            // Clearing the target lets the first-visible-item effect take over
                            // selection again. A cancellation without a drag leaves the target
                            // set.
                            scrollTargetSeason = null
                        }
                    } else {
                        // Normal completion clears the target, so later scrolling again updates
                        // the selected season.
                        scrollTargetSeason = null
                    }
                }
            }
        }
        LaunchedEffect(rowState.firstVisibleItemIndex) {
            // While a tapped-season scroll is running, intermediate positions must not overwrite
            // the selection the tap already set.
            if (scrollTargetSeason != null) return@LaunchedEffect
            // Maps the first visible episode back to its season, using the same ranges as the tap
            // handler.
            val index = seasonsRanges.value.indexOfFirst { rowState.firstVisibleItemIndex in it }
            if (index != seasonSelected) {
                seasonSelected = index
            }
        }
        // Keyed on layout info so the effect retries until the row has laid out enough items to
        // contain the target index. The flag then limits the scroll to once per next episode.
        LaunchedEffect(selectEpisodePerformed, rowState.layoutInfo) {
            selectedEpisodeIndex.value
                .takeIf { !selectEpisodePerformed && it >= 0 && rowState.layoutInfo.totalItemsCount > it }
                ?.let {
                    scope.launch {
                        // The flag is set before the animation starts, so layout changes during
                        // the scroll do not relaunch it.
                        selectEpisodePerformed = true
                        rowState.animateScrollToItem(it)
                    }
                }
        }
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            // The whole header row is clickable, so a tap that is not consumed by the season
            // numbers opens the downloaded-series screen.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            openDownloadedSeries()
                        }.padding(horizontal = 16.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val strText = getString(R.string.title_downloaded_series)
                Text(text = strText, modifier = Modifier.padding(end = 8.dp), style = MaterialTheme.typography.m())
                // Selecting a number sets only the scroll target; the LaunchedEffect keyed on it
                // does the selection and the scrolling.
                NumbersSelectRow(
                    numbers = seasonNumbers,
                    selected = seasonSelected,
                    onSelect = {
                        scrollTargetSeason = it
                    },
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            LazyRow(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { listWidth = it.size.width },
                state = rowState,
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Items are keyed by episode id, and LazyRow requires keys to be unique across all
                // seasons. Tapping a card posts a player request for that episode with autoplay
                // on.
                items(
                    allEpisodes.value,
                    key = { episode -> episode.id },
                ) { episode ->
                    CardItemComposable(
                        episode.cardItem,
                        false,
                        modifier =
                            Modifier.width(
                                calculateItemWidth(
                                    R.integer.episodes_in_season_on_screen,
                                    resources,
                                    listWidth,
                                ).dp / LocalDensity.current.density,
                            ),
                        onClick = {
                            mainActivity?.router?.postEvent(
                                PlayerRequest(
                                    identity = PlayerInitialContent.ByContentIdentity(episode.identity),
                                    autoPlay = true,
                                ),
                            )
                        },
                    )
                }
            }
        }
    }
}
