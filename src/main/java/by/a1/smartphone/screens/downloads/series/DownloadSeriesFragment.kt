/*
 * Shows a downloaded series on a Compose screen: a season selector row, a grid of numbered episode
 * cards for the chosen season, a floating button to download that season, and alert or
 * bottom-sheet overlays. The fragment builds its view model from a toothpick subscope and the
 * series id in the navigation arguments. While the view is resumed, it sends the view model's
 * one-off actions to the player router, dialogs, sign-in navigation or payment handling. Screen
 * starts the view model's collection on resume, collects lastState and passes it to
 * DownloadSeries, which lays out EpisodesList and EpisodeNumberOnCard. Subscribe dialogs reach the
 * UI through dialogState, which CustomDialog wraps around the whole screen.
 */
package by.a1.smartphone.screens.downloads.series

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.content.ContentIdentity
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.ui.content.LocalNavigationBarHeightDp
import by.a1.common.utils.dialog.CustomAlertDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.common.widgets.GradientFloatingActionButton
import by.a1.smartphone.R
import by.a1.smartphone.composable.widgets.BottomSheet
import by.a1.smartphone.composable.widgets.NumbersSelectRow
import by.a1.smartphone.features.cards.getSpanCount
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.util.composables.BottomMarginSpacer
import by.a1.smartphone.util.dialogs.CustomDialog
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import by.a1.smartphone.util.dialogs.notifyIfWiFiUnavailable
import by.a1.smartphone.util.dialogs.showUnavailableForUser
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class DownloadSeriesFragment : ComposeFragment<DownloadSeriesViewModel>(
    DownloadSeriesViewModel::class,
    { _, bundle ->
        val args = DownloadSeriesFragmentArgs.fromBundle(bundle)
        /**
         * The view model gets its own subscope under the root scope, keyed by its class, and
         * seriesId from the navigation bundle names the series it loads.
         */
        val scope = KTP.openRootScope().openSubScope(DownloadSeriesViewModel::class.java)
        DownloadSeriesViewModel(scope, args.seriesId)
    }
), ISubscribeFragment {

    // Subscribe handling is delegated to the view model, so the payment logic behind
    // ISubscribeFragment runs through data.
    override val subscribeHandler: ISubscribeHandler
        get() = data

    // Must be assigned in initializeView before the action collector uses it, because reading an
    // unassigned lateinit property throws UninitializedPropertyAccessException.
    private lateinit var dialogsHolder: ScreenDialogsHolder

    // Holds the current subscribe dialog, with null meaning none. collectSubscribeFlows writes it
    // and CustomDialog reads it, so every change recomposes the screen.
    private val dialogState = mutableStateOf<DialogUiState?>(null)

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        dialogsHolder = ScreenDialogsHolder(requireActivity(), this)
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        collectSubscribeFlows({ dialogState.value = it })
        viewScope.launch {
            // flowWithLifecycle collects only while the view is RESUMED. collectLatest cancels
            // handling of an earlier action when a newer one arrives.
            data.eventActions
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { action ->
                    when (action) {
                        is DownloadSeriesViewModel.Action.PlayOfflineAction -> router.showPlayerOverlay(
                            PlayerOverlayArguments(PlayerInitialContent.Downloaded(action.contentIdentity))
                        )
                        is DownloadSeriesViewModel.Action.PlayOnlineAction -> router.showPlayerOverlay(
                            PlayerOverlayArguments(PlayerInitialContent.ByContentIdentity(action.contentIdentity))
                        )
                        is DownloadSeriesViewModel.Action.ShowUnavailableForUser ->
                            dialogsHolder.showUnavailableForUser({ data.deleteEpisode(action.episodeId) })
                        is DownloadSeriesViewModel.Action.NeedPurchase -> data.resolvePaymentAction(action.purchase)
                        // Sign-in opens through a navigation graph action rather than through the
                        // router used for the player.
                        DownloadSeriesViewModel.Action.NeedAuthorize -> findNavController().navigate(R.id.actionSignIn)
                        DownloadSeriesViewModel.Action.NotifyIfWiFiUnavailable -> dialogsHolder.notifyIfWiFiUnavailable(resources)
                        DownloadSeriesViewModel.Action.Idle -> Unit
                    }
                }
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The toolbar title is set again on every recomposition of Screen.
        stateToolbarTitle.value = getString(R.string.seasons)
        // LaunchedEffect(Unit) runs once while Screen stays in composition. The inner launch uses
        // viewScope, so the collection is tied to the view lifecycle rather than to the
        // composition.
        LaunchedEffect(Unit) {
            viewScope.launch {
                // Re-run while the view is at least resumed
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // startCollecting gets the repeatOnLifecycle block's scope, so its work is
                    // cancelled when the view drops below RESUMED and started afresh on the next
                    // resume.
                    data.startCollecting(this)
                }
            }
        }
        // With an initial value of null, DownloadSeries draws nothing until the view model emits
        // its first state.
        val state = data.lastState.collectAsState(initial = null)
        // Flattens the episode identities of all seasons in order; for example, seasons with 2 and
        // 3 episodes give 5 identities. The list is empty when the state or its seasons are null.
        val seasonsContentId by remember(state.value) {
            derivedStateOf {
                state.value?.seasons?.flatMap { season -> season.episodes.map { it.identity } }
                    .orEmpty()
            }
        }
        // Re-registers each time the identity list changes and appends the series identity itself,
        // so the watcher links this destination to every episode and to the series.
        LaunchedEffect(seasonsContentId) {
            activity?.playerContentDestinationsWatcher?.registerCurrentDestinationWithContent(
                R.id.destinationDownloadSeriesFragment,
                seasonsContentId + ContentIdentity.series(data.seriesId)
            )
        }
        CustomDialog(state = dialogState.value) {
            DownloadSeries(state.value)
        }
    }

    @Composable
    fun DownloadSeries(state: DownloadSeriesScreenState?) {
        // Draws nothing when the state is null, its seasons are null, or the season list is empty.
        val seasons = state?.seasons ?: return
        if (seasons.isEmpty()) {
            return
        }
        val seasonsNumbers = seasons.map { it.number }
        // selectedSeason is used as a list index, not as a season number, so it must lie within
        // seasons.
        val season by remember(seasons, state.selectedSeason) {
            derivedStateOf { seasons[state.selectedSeason] }
        }
        // Stays at 0.dp until the floating button reports its measured height through onPlaced.
        var downloadSeasonButtonHeight by remember { mutableStateOf(0.dp) }
        val coroutineScope = rememberCoroutineScope()
        LaunchedEffect(Unit) {
            coroutineScope.launch {
                data.onDialogDismissed()
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NumbersSelectRow(
                seasonsNumbers,
                state.selectedSeason,
                { data.onSeasonSelected(it) }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // One grid state per season, so each season keeps its own scroll position
            val lazyGridStates = remember {
                // Maps each season id to its grid state. The map is built only on the first
                // composition, so seasons that appear later get a state lazily through getOrPut.
                seasons.associate {
                    it.id to LazyGridState()
                }.toMutableMap()
            }
            val lazyGridState = lazyGridStates.getOrPut(season.id) { LazyGridState() }
            // The bottom padding uses the measured button height, or the navigation bar height
            // while the button is unmeasured. For example, a 56dp button gives 56dp plus
            // margin_default. The last measured height is kept even if the button later
            // disappears.
            val buttonHeightMax = downloadSeasonButtonHeight.takeIf { it > 0.dp }
                ?: LocalNavigationBarHeightDp.current
            EpisodesList(
                season,
                lazyGridState,
                PaddingValues(
                    bottom = buttonHeightMax + dimensionResource(id = R.dimen.margin_default)
                )
            )
        }
        // The download button appears only when the selected season still has episodes left to
        // download.
        if (season.hasEpisodesToDownload) {
            val downloadSeasonLabel =
                getString(R.string.download_season_number, season.number)
            val gradientColors = listOf(
                colorResource(id = R.color.active_gradient_first_v3),
                colorResource(id = R.color.active_gradient_second_v3),
            )
            // onPlaced writes the button height into state, which recomposes the grid with enough
            // bottom padding to scroll clear of the button.
            GradientFloatingActionButton(
                gradientColors = gradientColors,
                onClick = {
                    data.onDownloadSeasonClick(season)
                },
                text = {
                    Text(text = downloadSeasonLabel)
                },
                onPlaced = { height ->
                    downloadSeasonButtonHeight = height
                }
            )
            BottomMarginSpacer()
        }
        // A null overlay shows nothing. Alert shows a dialog, and ActionsList shows a bottom sheet
        // whose dismissal notifies the view model.
        state.overlay?.also { overlay ->
            when (overlay) {
                is DownloadSeriesOverlayState.Alert -> {
                    CustomAlertDialog(overlay.dialog)
                }

                is DownloadSeriesOverlayState.ActionsList -> {
                    BottomSheet(
                        overlay.bottomBar.actions,
                        PaddingValues(bottom = LocalNavigationBarHeightDp.current)
                    ) {
                        data.onDialogDismissed()
                    }
                }
            }
        }
    }

    @Composable
    fun EpisodesList(
        downloadsSeason: DownloadsSeason,
        listState: LazyGridState,
        contentPadding: PaddingValues
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(integerResource(CardLayoutType.HORIZONTAL.getSpanCount())),
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(
                space = dimensionResource(
                    id = R.dimen.item_padding
                )
            ),
            horizontalArrangement = Arrangement.spacedBy(
                space = dimensionResource(
                    id = R.dimen.item_padding
                )
            )
        ) {
            // Each cell shows only its 1-based position; for example, index 0 shows "1". No other
            // episode data is drawn.
            items(count = downloadsSeason.episodes.size) { index: Int ->
                EpisodeNumberOnCard(index + 1)
            }
        }
    }

    @Composable
    internal fun EpisodeNumberOnCard(number: Int, modifier: Modifier = Modifier) {
        // The caller's modifier is applied after the clip and the half-transparent background.
        // wrapContentSize and the 28dp minimum size keep short numbers inside a circle of at least
        // 28dp.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(color = Color.Black.copy(alpha = 0.5f))
                .then(modifier)
                .wrapContentSize()
                .sizeIn(minWidth = 28.dp, minHeight = 28.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = number.toString(),
                modifier = Modifier.padding(dimensionResource(id = R.dimen.margin_micro)),
                color = Color.White,
                style = MaterialTheme.typography.body1
            )
        }
    }
}
