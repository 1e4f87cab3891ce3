/*
 * Shows one series' downloaded episodes as a season selector, a grid of episode cards and, for
 * downloadable seasons, a button that downloads the whole season. A view model is built from the
 * navigation arguments. While the screen is resumed it collects that view model's state and tells
 * the main activity's player watcher which content this destination shows. Card and button taps go
 * to the view model, which answers through its events flow. The screen turns those events into
 * player requests, navigation, payment handling or dialogs. Overlays come from the state's dialog
 * field, and subscription flows use the view model as the subscribe handler.
 */
package com.talnemex.smartphone.screens.downloads.series

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController
import com.talnemex.common.composable.carditem.CardItemComposable
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.helpers.notifyIfWiFiUnavailable
import com.talnemex.common.helpers.showDeleteDownloadDialog
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.content.LocalNavigationBarHeightDp
import com.talnemex.common.widgets.GradientFloatingActionButton
import com.talnemex.smartphone.composable.primitives.DownloadStateIcon
import com.talnemex.smartphone.composable.widgets.BottomSheet
import com.talnemex.smartphone.composable.widgets.NumbersSelectRow
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.personal.account.AccountDestinations
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import kotlinx.coroutines.launch
import layouts.columnsCountRes
import resources.R
import toothpick.ktp.KTP

/**
 * The factory lambda builds the view model from the fragment's argument bundle and a Toothpick
 * sub-scope keyed on the view model class, passing only the series id from the arguments.
 */
class DownloadSeriesFragment : ComposeFragment<DownloadSeriesViewModel>(
    DownloadSeriesViewModel::class,
    {
        /**
         * it is the argument bundle handed to the factory; fromBundle reads the series id from it.
         */
        val args: DownloadSeriesArgs = DownloadSeriesArgs.fromBundle(it)
        DownloadSeriesViewModel(
            KTP.openRootScope()
                .openSubScope(DownloadSeriesViewModel::class.java),
            args.seriesId
        )
    }),
    ISubscribeFragment {

    // Receives dialogs requested by the subscribe flow; it starts as null and is written only by
    // the callback registered in onViewLifecycleCreated.
    private val dialogState: MutableState<CustomDialogState?> = mutableStateOf(null)

    // Assigned in onCreate, which runs before the view and its composition exist, so the event
    // handlers in DownloadSeries find it already set.
    private lateinit var dialogsHolder: ScreenDialogsHolder

    // Hands subscription actions to the view model, so handleSubscribeAction and
    // resolvePaymentAction use the same object.
    override val subscribeHandler: ISubscribeHandler
        get() = viewModel

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The title is assigned on every recomposition of Screen, not once.
        toolbarTitleState.value = getString(R.string.download_series_title)
        // Collection is started inside repeatOnResumed with this effect's scope, so
        // startCollecting is tied to the resumed state as that helper defines it.
        LaunchedEffect(Unit) {
            repeatOnResumed {
                viewModel.startCollecting(
                    coroutineScope = this@LaunchedEffect
                )
            }
        }

        // The state is null until the first value arrives, and DownloadSeries draws nothing until
        // then.
        val state by viewModel.viewState.collectAsState(null)

        // Flattens every episode identity across all seasons; for example, seasons with 3 and 2
        // episodes give 5 identities, and a null state or null seasons give an empty list.
        val seasonsContentId by remember(state) {
            derivedStateOf {
                state?.seasons?.flatMap { season ->
                    season.episodes.map { it.identity }
                }.orEmpty()
            }
        }
        // Reruns whenever the identity list changes and appends the series identity, so 5 episodes
        // register 6 identities under the downloadSeries destination.
        LaunchedEffect(seasonsContentId) {
            findMainActivity()?.playerContentDestinationsWatcher?.setCurrentContent(
                R.id.downloadSeries,
                seasonsContentId + ContentIdentity.series(viewModel.seriesId)
            )
        }

        DownloadSeries(state)
    }

    @Composable
    fun DownloadSeries(state: DownloadSeriesState?) {
        // Null state, null seasons and an empty season list all draw nothing; the empty check also
        // keeps seasons[selectedSeasonIndex] from being read on an empty list.
        if (state == null) return
        val seasons = state.seasons ?: return
        if (seasons.isEmpty()) return
        val seasonNumbers = seasons.map { it.number }
        // Recomputed when the season list or the selected index changes, and it expects the index
        // to lie within the list.
        val season by remember(
            seasons,
            state.selectedSeasonIndex
        ) { derivedStateOf { seasons[state.selectedSeasonIndex] } }
        // A value of 0.dp means the FAB has not been measured yet; the FAB's onSize callback
        // writes the real height here.
        var fabHeightDp by remember { mutableStateOf(0.dp) }
        val coroutineScope = rememberCoroutineScope()
        // Events are collected once each time DownloadSeries enters composition, in the remembered
        // scope, and collection stops when that scope is cancelled on leaving composition.
        LaunchedEffect(Unit) {
            coroutineScope.launch {
                viewModel.events.collect {
                    // OpenPlayer asks the player for content by its identity, while OpenEpisode
                    // asks for the downloaded copy; both allow playback, and both do nothing when
                    // no main activity or router is found.
                    when (it) {
                        is DownloadSeriesViewModel.Event.OpenPlayer -> findMainActivity()?.router?.let { router ->
                            router.postEvent(
                                PlayerRequest(
                                    PlayerInitialContent.ByContentIdentity(it.identity),
                                    playAllowed = true
                                )
                            )
                        }

                        is DownloadSeriesViewModel.Event.OpenEpisode -> findMainActivity()?.router?.let { router ->
                            router.postEvent(
                                PlayerRequest(
                                    PlayerInitialContent.Downloaded(it.identity),
                                    playAllowed = true
                                )
                            )
                        }

                        // NeedAuth goes to the authorization destination through this fragment's
                        // nav controller.
                        DownloadSeriesViewModel.Event.NeedAuth -> findNavController()
                            .navigate(
                                AccountDestinations.toAuthorization()
                            )

                        is DownloadSeriesViewModel.Event.NeedPurchase -> viewModel.resolvePaymentAction(
                            it.purchase,
                            isSwitch = false
                        )

                        is DownloadSeriesViewModel.Event.Loading -> {
                            // Loading only warns about missing Wi-Fi and changes no state here.
                            dialogsHolder.notifyIfWiFiUnavailable(resources)
                        }

                        is DownloadSeriesViewModel.Event.OpenDownloadedEpisode -> {
                            // Tapping an already downloaded episode asks for confirmation, and
                            // deleteEpisode runs only from the confirm callback with the episode
                            // id carried by the event.
                            dialogsHolder.showDeleteDownloadDialog(delete = {
                                viewModel.deleteEpisode(it.episodeId)
                            })
                        }

                        // Idle needs no action.
                        DownloadSeriesViewModel.Event.Idle -> {}
                    }
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            // The row shows the season numbers with the selected index highlighted, and its
            // callback value goes straight to setSelectedSeason.
            NumbersSelectRow(
                numbers = seasonNumbers,
                selected = state.selectedSeasonIndex,
                onSelected = { viewModel.setSelectedSeason(it) }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // One grid state per season, so each season keeps its own scroll position
            val listStates = remember {
                seasons.associate { season -> season.id to LazyGridState() }.toMutableMap()
            }
            // The map is built from the seasons present at first composition; a season that
            // appears later gets its own grid state when first selected.
            val listState = listStates.getOrPut(season.id) { LazyGridState() }
            // Leave room for the FAB once it has been measured, otherwise for the navigation bar
            val paddingBottom = fabHeightDp.takeIf { it > 0.dp }
                ?: LocalNavigationBarHeightDp.current
            // Bottom padding is the FAB height, or the navigation bar height before the FAB is
            // measured, plus the list's own bottom dimension; a 56dp FAB adds 56dp to that
            // dimension.
            EpisodesList(
                downloadsSeason = season, listState,
                PaddingValues(
                    bottom = paddingBottom + dimensionResource(R.dimen.episodes_list_bottom_padding)
                )
            )
        }
        // The download-all button and its spacer appear only when the selected season is
        // downloadable.
        if (season.isDownloadable) {
            // The label is formatted with the season number, so season 2 fills the format's
            // argument with 2.
            val fabText = getString(R.string.download_season_format, season.number)
            // The click passes the currently selected season to the view model; the remembered
            // onSize lambda stays the same instance across recompositions while it stores the
            // measured height.
            GradientFloatingActionButton(
                gradientColors = listOf(
                    colorResource(R.color.fab_gradient_start),
                    colorResource(R.color.fab_gradient_end)
                ),
                onClick = {
                    viewModel.onDownloadSeasonClick(season)
                },
                content = {
                    Row (horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.i()) {
                        Image(
                            painter = painterResource(R.drawable.ic_download),
                            contentDescription = null,
                            contentScale = ContentScale.c(),
                            colorFilter = ColorFilter.tint(
                                colorResource(R.color.fab_content)
                            )
                        )
                        Text(text = fabText, style = MaterialTheme.typography.d())
                    }
                },
                onSize = remember {
                    { height: Dp -> fabHeightDp = height }
                }
            )
            // Added only together with the FAB.
            BottomMarginSpacer()
        }

        // region Overlays
        when (val dialog = state.dialog) {
            is DialogRequest.BottomSheet -> BottomSheet(
                items = dialog.data.items,
                paddings = PaddingValues(bottom = LocalNavigationBarHeightDp.current),
                onDismissRequest = { viewModel.resetOverlay() }
            )

            is DialogRequest.Custom -> CustomDialog(dialog.data)
            else -> {}
        }
        // endregion
    }

    // Lays out one season's episodes as a grid whose scroll position lives in the listState passed
    // in, so switching seasons restores each grid's own position.
    @Composable
    fun EpisodesList(
        downloadsSeason: DownloadsSeason,
        listState: LazyGridState,
        contentPadding: PaddingValues
    ) {
        val cardLayoutType = CardLayoutType.HORIZONTAL
        // The column count comes from the integer resource chosen for the horizontal card layout,
        // so it can differ by device configuration.
        val columns = integerResource(columnsCountRes(cardLayoutType))
        val spaceBetweenCards = dimensionResource(R.dimen.cards_spacing)
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(spaceBetweenCards),
            horizontalArrangement = Arrangement.spacedBy(spaceBetweenCards)
        ) {
            // Items are generated by count and each one looks up its episode by index.
            items(downloadsSeason.episodes.size) { idx ->
                val episode = downloadsSeason.episodes[idx]
                // Keying by episode id keeps each card's composition state tied to its episode
                // when the list changes order or size.
                key(episode.id) {
                    CardItemComposable(
                        item = episode.card,
                        isSelected = false,
                        modifier = Modifier.fillMaxWidth(),
                        aboveEntity = { ep_modifier: Modifier ->
                            EpisodeNumberOnCard(
                                number = episode.episode.episodeNumber,
                                modifier = ep_modifier
                            )
                        },
                        additionalInfo = { modifier ->
                            if (episode.episode.downloadable) {
                                // The download icon is shown only for downloadable episodes; its
                                // tap calls onDownloadEpisodeClick, while a tap on the card itself
                                // calls onDownloadsEpisodeClick.
                                DownloadStateIcon(
                                    downloadInfo = episode.download,
                                    onDownloadClick = {
                                        viewModel.onDownloadEpisodeClick(episode)
                                    },
                                    modifier = modifier.size(20.dp)
                                )
                            }
                        },
                        onCardClick = { viewModel.onDownloadsEpisodeClick(episode) }
                    )
                }
            }
        }
    }

    // Draws the episode number as a round badge at least 28dp in each direction, placed over the
    // card through the aboveEntity slot.
    @Composable
    private fun EpisodeNumberOnCard(number: Int, modifier: Modifier = Modifier) {
        // Clip and background come before the caller's modifier, so the half-transparent fill is
        // always circular; wrapContentSize and sizeIn then apply the 28dp minimum after it.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(Color.a().copy(alpha = 0.5f))
                .then(modifier)
                .wrapContentSize()
                .sizeIn(minWidth = 28.dp, minHeight = 28.dp),
            contentAlignment = Alignment.e()
        ) {
            Text(
                text = number.toString(),
                modifier = Modifier.padding(dimensionResource(R.dimen.episode_number_padding)),
                color = Color.h(),
                style = MaterialTheme.typography.b(),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here with the activity and this fragment, before any event handler can use it.
        dialogsHolder = ScreenDialogsHolder(requireActivity(), this)
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Registered once the view lifecycle exists; dialogs requested by the subscribe flow are
        // stored in dialogState.
        handleSubscribeAction(this, onDialog = {
            dialogState.value = it
        })
    }
}
