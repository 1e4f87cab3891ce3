/*
 * Shows a series details page whose view model is built from navigation arguments, and adds a
 * Compose seasons block: a row of season chips above a horizontal list of every episode. Content
 * from the state handler drives both the Compose block and the page's registration with the player
 * destinations watcher, which runs again on start and on content emissions passed through
 * collectWhenResumed. Inside the block, the chips and the episode list stay in step: tapping a
 * chip scrolls to that season's first episode, and scrolling moves the highlighted chip. Download
 * actions and taps on the seasons header both open the series downloads page.
 */
package by.a1.smartphone.screens.contentDetails.series

import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.player.PlayerOverlayArguments
import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.downloads.DownloadState
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.features.contentDetails.series.SeriesDetailsViewModel
import by.a1.smartphone.R
import by.a1.smartphone.composable.widgets.NumbersSelectRow
import by.a1.smartphone.databinding.ItemSeasonBlockBinding
import by.a1.smartphone.screens.contentDetails.VodContentDetailsFragment
import by.a1.smartphone.screens.downloads.series.DownloadSeriesFragmentArgs
import com.google.android.material.composethemeadapter.MdcTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The arguments bundle must be present and carry either id or episodeId; a non-null id wins and
 * becomes a series identity, otherwise episodeId becomes an episode identity.
 */
class SeriesDetailsPageFragment :
    VodContentDetailsFragment<
        ItemSeasonBlockBinding,
        SeriesDetailsViewModel
    >(
        createExtraContentViewBinding = ItemSeasonBlockBinding::inflate,
        dataClass = SeriesDetailsViewModel::class,
        createViewModel = { _, bundle ->
            val args = SeriesDetailsPageFragmentArgs.fromBundle(bundle!!)
            SeriesDetailsViewModel(
                contentIdentity = args.id?.let { ContentIdentity.series(it) }
                    ?: ContentIdentity.episode(args.episodeId!!),
                autoplay = args.autoplay,
                promoCodeItem = args.promoCodeItem
            )
        }
    ) {

    override val isDescriptionCollapsible: Boolean
        get() = true

    // Ignores the download state and availability, so every download click opens the series
    // downloads page.
    override fun onDownloadClick(
        state: DownloadState,
        availability: WatchAvailabilityState
    ) {
        routeToDownloadsPage()
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.seasonBlock.isVisible = true
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Binds the page state view to the state handler, tied to the view lifecycle owner.
        binding.pageStateView.bindToLifecycle(
            viewLifecycleOwner,
            data.stateHandler
        )
        // Registers again on each content emission, because the set of episode identities comes
        // from the loaded seasons.
        data.stateHandler.contentFlow.collectWhenResumed {
            registerCurrentDestination()
        }
        binding.seasonBlock.setContent {
            MdcTheme {
                // Starts from null, so nothing is drawn until content arrives; a missing item
                // gives an empty season list.
                val state by data.stateHandler.contentFlow.collectAsState(null)
                state?.let { content ->
                    SeasonsBlock(list = content.item?.seasons.orEmpty(), selectedEpisodeId = data.contentIdentity.id)
                }
            }
        }
    }

    @Composable
    fun SeasonsBlock(list: List<SeasonItem>, selectedEpisodeId: String?) {
        // All episodes in season order, recomputed only when the season list changes.
        val episodes by remember(list) {
            derivedStateOf {
                list.flatMap { it.episodes }
            }
        }

        // Matches the page's identity id against either episode id or slug; stays -1 when nothing
        // matches, for example when the page was opened by series id.
        val selectedIndex by remember(list, selectedEpisodeId) {
            derivedStateOf {
                episodes.indexOfFirst { it.id == selectedEpisodeId || it.slug == selectedEpisodeId }
            }
        }

        // Reset whenever the selected id changes, so the initial jump to the selected episode runs
        // once per id.
        var isScrolledToSelected by remember(selectedEpisodeId) { mutableStateOf(false) }
        var selectedSeasonIndex by remember { mutableStateOf(0) }
        // Non-null while a chip-triggered scroll is animating; the scroll observer below leaves
        // the highlighted chip alone during that time.
        var requestedSeasonIndex by remember { mutableStateOf<Int?>(null) }
        // Index ranges of each season's episodes within the flattened episode list
        val seasonIntRanges by remember(list) {
            // Example: seasons with 3, 0 and 2 episodes give the seed 0..-1, then 0..2, 3..2 and
            // 3..4; dropping the seed leaves [0..2, 3..2, 3..4]. The empty range never contains an
            // index, so scrolling never selects the empty season, but tapping it still scrolls to
            // index 3.
            derivedStateOf {
                mutableListOf<IntRange>().also { intRanges ->
                    intRanges.add(IntRange(0, -1))
                    list.forEach { season ->
                        intRanges.add(intRanges.last().let { last ->
                            IntRange(last.last + 1, last.last + season.episodes.size)
                        })
                    }
                }.drop(1)
            }
        }
        val scope = rememberCoroutineScope()
        val lazyListState = rememberLazyListState()

        val isDragged = lazyListState.interactionSource
            .collectIsDraggedAsState()
        var isDraggedLocal by remember { mutableStateOf(false) }
        if (isDragged.value) isDraggedLocal = true

        // Remembered once, so the effects keyed on this state object start once and their
        // snapshotFlows do the tracking.
        val topItem = remember {
            derivedStateOf {
                lazyListState.firstVisibleItemIndex
            }
        }
        val layoutInfo = remember {
            derivedStateOf {
                lazyListState.layoutInfo
            }
        }

        // Highlights the tapped chip at once, then animates. Setting the request back to null
        // re-enables the observer and restarts this effect, which then returns early.
        LaunchedEffect(requestedSeasonIndex) {
            val seasonIndex = requestedSeasonIndex ?: return@LaunchedEffect
            selectedSeasonIndex = seasonIndex
            isDraggedLocal = true
            seasonIntRanges.getOrNull(seasonIndex)?.let { range ->
                scope.launch {
                    lazyListState.animateScrollToItem(range.first)
                    requestedSeasonIndex = null
                }
            }
        }

        LaunchedEffect(topItem) {
            // Example: with ranges [0..2, 3..4], a first visible index of 4 selects season 1; an
            // index that falls in no range keeps the current chip.
            snapshotFlow { lazyListState.firstVisibleItemIndex }.collect { index ->
                if (requestedSeasonIndex == null) {
                    val seasonIndex = seasonIntRanges.indexOfFirst { index in it }
                    if (seasonIndex >= 0) selectedSeasonIndex = seasonIndex
                }
            }
        }

        // One-time jump to the selected episode, with no animation, skipped when no episode
        // matched.
        LaunchedEffect(isScrolledToSelected, layoutInfo) {
            if (!isScrolledToSelected && selectedIndex >= 0) {
                // Suspends until the lazy row reports at least one item, so the scroll targets a
                // populated list.
                snapshotFlow { lazyListState.layoutInfo.totalItemsCount }.first { it > 0 }
                scope.launch { lazyListState.scrollToItem(selectedIndex) }
                isScrolledToSelected = true
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The whole header row is clickable and opens the downloads page.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        routeToDownloadsPage()
                    }
                    .padding(
                        horizontal = 16.dp,
                        vertical = 6.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = getString(R.string.seasons),
                    modifier = Modifier.padding(end = 8.dp),
                    style = MaterialTheme.typography.subtitle1,
                )

                // Chip indices match season positions in list, which are the same indices used for
                // seasonIntRanges.
                NumbersSelectRow(
                    numsList = list.map { it.number },
                    selectedIndex = selectedSeasonIndex,
                    onChipClicked = { requestedSeasonIndex = it }
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Measured row width in pixels, handed to every card; it is 0 until the first layout
            // pass.
            var screenWidth by remember { mutableStateOf(0) }

            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates ->
                        screenWidth = coordinates.size.width
                    },
                state = lazyListState,
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keys are episode ids, so ids must be unique across all seasons; LazyRow rejects
                // duplicate keys.
                items(
                    episodes,
                    key = { episode -> episode.id }
                ) { episode ->
                    EpisodeInSeriesCard(
                        episode = episode,
                        containerWidth = screenWidth,
                        onClick = {
                            router.showPlayerOverlay(
                                PlayerOverlayArguments(PlayerInitialContent.ByContentIdentity(episode.identity), autoplay = true)
                            )
                        }
                    )
                }
            }
        }
    }

    // Does nothing until content with an item id has loaded.
    private fun routeToDownloadsPage() {
        data.stateHandler.content?.item?.id?.let { seriesId ->
            router.mainNavController.navigate(
                resId = R.id.destinationDownloadSeriesFragment,
                args = DownloadSeriesFragmentArgs(seriesId = seriesId).toBundle()
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Returning to the page registers it again with the current content.
        registerCurrentDestination()
    }

    // Registers every episode identity across all seasons plus the page's own identity; before
    // content loads only the page identity is sent, and nothing is sent when there is no activity.
    fun registerCurrentDestination() {
        val state = data.stateHandler.content
        val episodeIds = state?.item?.seasons?.flatMap { season ->
            season.episodes.map { episode ->
                episode.identity
            }
        } ?: emptyList()
        activity?.playerContentDestinationsWatcher
            ?.registerCurrentDestinationWithContent(
                destinationId = R.id.destinationSeriesDetailsPage,
                content = episodeIds + data.contentIdentity,
            )
    }

}
