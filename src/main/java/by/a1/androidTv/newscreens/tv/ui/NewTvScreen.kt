/*
 * Builds the TV guide screen as a row of group, channel and EPG columns, all driven by
 * TvScreenViewModel's screen state, while playback goes through a NewPlayerViewModel taken from
 * the root Toothpick scope. Events the view model emits are played by the player, and the content
 * the player loads plus its mode are passed back to the view model. Which column holds focus is
 * kept in the view model's focusedSection, set through setFocusSection. Several effects choose or
 * restore that section once data has loaded. Sign-in, PIN and subscription dialogs are local
 * flags, raised by the view model's event flow and cleared by their own callbacks.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.newscreens.base.Delimiter
import by.a1.androidTv.newscreens.base.EmptyBox
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.player.components.MiniPlayerBounds
import by.a1.androidTv.newscreens.player.navigation.impls.TvNavigationProviderImpl
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.player.state.PreviewSizeBucket
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.channel.TvChannelBox
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.TvEpgBox
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.ui.group.TvGroupBox
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvScreenEvents
import by.a1.androidTv.newscreens.tv.viewmodel.TvScreenViewModel
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.base.views.PurchaseRequiredDialog
import by.a1.androidTv.screens.base.views.SignInRequiredDialog
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.R
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.events.EventType
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.users.security.PinManager
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.ScreenBackgroundColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import toothpick.ktp.KTP

/**
 * Size of the spinner shown in the full-screen loading dialog.
 */
private val LoaderSize = NewDimens.loaderSize

/**
 * screenTag, screenName and contentPath only feed the view model's constructor, while
 * needPlayFullScreen turns on opening the available channel once after the first load and pushing
 * the player to fullscreen.
 */
@Composable
fun NewTvScreen(
    rootNavController: NavHostController,
    screenTag: String? = null,
    screenName: String? = null,
    contentPath: String? = null,
    needPlayFullScreen: Boolean = false,
) {
    // The factory lambda runs only when the current ViewModelStoreOwner has no instance yet, so
    // new argument values on recomposition do not build a new view model.
    val viewModel = viewModel {
        TvScreenViewModel(screenTag, screenName, contentPath)
    }
    val state by viewModel.screenState.collectAsStateWithLifecycle()
    // True only when the group, channel and EPG loads have all finished; the one-time auto-play
    // and the closing of a leftover mini player both wait on it.
    val isLoaded = !state.isLoadingGroup && !state.isLoadingChannels && !state.isLoadingEpg

    val menuUiController = LocalMenuUiController.current
    val menuUiState by menuUiController.menuState.collectAsStateWithLifecycle()

    val router = LocalRouter.current
    val cornerRadius = MaterialTheme.shapes.small

    // Remembered without keys, so the root-scope instance is looked up once for the life of this
    // composition; the player's state is not owned by this screen.
    val newPlayerViewModel = remember {
        KTP.openRootScope().getInstance(NewPlayerViewModel::class.java, null)
    }
    val navigationProvider = remember(viewModel) { TvNavigationProviderImpl(viewModel) }
    val isPlayerVisible by newPlayerViewModel.isPlayerVisible.collectAsState()
    val playerMode by newPlayerViewModel.playerMode.collectAsState()
    // A player that is hidden but still left in Fullscreen mode counts as not fullscreen here.
    val isPlayerFullscreen = isPlayerVisible && playerMode == PlayerMode.Fullscreen
    val density = LocalDensity.current

    // onScreenResumed runs on every resume, and nothing is done on pause.
    LifecycleResumeEffect(viewModel) {
        viewModel.onScreenResumed()
        onPauseOrDispose { }
    }

    // The provider is registered while the screen is composed and cleared on dispose, so the
    // player is not left holding this screen's provider after it leaves.
    DisposableEffect(navigationProvider) {
        newPlayerViewModel.setNavigationProvider(navigationProvider)
        onDispose {
            newPlayerViewModel.setNavigationProvider(null)
        }
    }

    // Размер превью плеера: полноэкранный, крупный мини (без колонки групп) или маленький мини
    val hideGroups = viewModel.isChannelOnly()
    // Fullscreen takes priority. For example, hideGroups true with a mini player gives MiniLarge,
    // and hideGroups true with a fullscreen player gives None.
    val previewSizeBucket = remember(hideGroups, isPlayerFullscreen) {
        if (isPlayerFullscreen) {
            PreviewSizeBucket.None
        } else if (hideGroups) {
            PreviewSizeBucket.MiniLarge
        } else {
            PreviewSizeBucket.MiniSmall
        }
    }
    // Sends the bucket to the player each time it changes.
    LaunchedEffect(previewSizeBucket) {
        newPlayerViewModel.setPreviewSizeBucket(previewSizeBucket)
    }

    // Closes the player when the menu selection moves to an item that is not main; an empty item
    // list or an out-of-range index does nothing.
    LaunchedEffect(menuUiState.selectedIndex, menuUiController.items) {
        if (menuUiController.items.isEmpty()) return@LaunchedEffect
        val selected = menuUiController.items.getOrNull(menuUiState.selectedIndex) ?: return@LaunchedEffect
        if (!selected.isMain) {
            newPlayerViewModel.closePlayer()
        }
    }

    // Reports where the EPG box sits in root coordinates as the mini player's bounds, converting
    // pixels to dp (640 px at density 2.0 gives 320.dp). Layout passes while fullscreen are
    // skipped, so the last mini bounds are kept. An update is sent only when the bounds actually
    // differ.
    val playerBoundsModifier = Modifier.onGloballyPositioned { coords ->
        if (isPlayerVisible && playerMode == PlayerMode.Fullscreen) return@onGloballyPositioned
        val position = coords.positionInRoot()
        val size = coords.size
        val bounds = with(density) {
            MiniPlayerBounds(
                size.width.toDp(),
                size.height.toDp(),
                position.x.toDp(),
                position.y.toDp(),
            )
        }
        if (bounds != newPlayerViewModel.miniPlayerBounds.value) {
            newPlayerViewModel.updateMiniPlayerBounds(bounds)
        }
    }

    // These requesters go to the columns so each one can move focus to a neighbour; onChannelsExit
    // also requests groupFocus directly.
    val groupFocus = remember { FocusRequester() }
    val channelFocus = remember { FocusRequester() }
    val epgFocus = remember { FocusRequester() }

    // Keyed on visibility as well as mode, so the mode is sent again when the player appears or
    // hides.
    LaunchedEffect(isPlayerVisible, playerMode) {
        viewModel.setPlayerMode(playerMode)
    }
    // Runs only when isLoaded changes, and acts only on the change to true, closing a mini player
    // left over from before loading.
    LaunchedEffect(isLoaded) {
        if (isLoaded && isPlayerVisible && playerMode == PlayerMode.Mini) {
            newPlayerViewModel.closePlayer()
        }
    }

    // Remembered flags last across recompositions but reset when the screen leaves composition.
    // They guard the single fullscreen attempt, hide the loader after the first fullscreen, guard
    // the single auto-open and show the reload prompt.
    var hasAutoSwitchedToFullscreen by remember { mutableStateOf(false) }
    var hasShownFullscreenOnce by remember { mutableStateOf(false) }
    var hasHandledInitialLoad by remember { mutableStateOf(false) }
    var showReloadDialog by remember { mutableStateOf(false) }

    // Экран открыт с needPlayFullScreen: после загрузки один раз запускаем выбранный канал
    LaunchedEffect(needPlayFullScreen, isLoaded) {
        // The flag is set before the channel id is read, so if no channel is available the
        // auto-open is not tried again.
        if (needPlayFullScreen && isLoaded && !hasHandledInitialLoad) {
            hasHandledInitialLoad = true
            val channelId = state.availableChannel?.data?.channelId ?: return@LaunchedEffect
            viewModel.openContent(ContentIdentity(channelId, ContentType.CHANNELS))
        }
    }
    LaunchedEffect(isPlayerVisible, playerMode) {
        if (isPlayerVisible && playerMode == PlayerMode.Fullscreen) {
            hasShownFullscreenOnce = true
        }
    }
    // Only raises the flag, and onReload lowers it. Because this effect is keyed on
    // needReloadCache, the prompt comes back only after that value changes to true again.
    LaunchedEffect(state.needReloadCache) {
        if (state.needReloadCache) {
            showReloadDialog = true
        }
    }
    // In needPlayFullScreen mode, each played event re-arms the one-time fullscreen switch. It
    // also marks the initial load as handled, so the auto-open effect cannot start a second
    // channel.
    LaunchedEffect(Unit) {
        viewModel.sharedEvents.collect { event ->
            if (needPlayFullScreen) {
                hasAutoSwitchedToFullscreen = false
                hasHandledInitialLoad = true
            }
            newPlayerViewModel.play(event, router)
        }
    }
    // The content the player loads is handed back, so a pending EPG load for it can run.
    LaunchedEffect(Unit) {
        // Null content is skipped; each non-null value passes its identity back to the view model.
        newPlayerViewModel.content.filterNotNull().collect { viewModel.onContentIdentityChanged(it.identity) }
    }
    // Попытка войти в fullscreen один раз, если экран открыт с needPlayFullScreen
    LaunchedEffect(needPlayFullScreen, isPlayerVisible, playerMode) {
        if (!needPlayFullScreen) return@LaunchedEffect
        if (!isPlayerVisible) return@LaunchedEffect
        if (playerMode != PlayerMode.Mini) return@LaunchedEffect
        if (hasAutoSwitchedToFullscreen) return@LaunchedEffect
        hasAutoSwitchedToFullscreen = true
        // withTimeout limits only a call that suspends. On timeout it throws
        // TimeoutCancellationException, which is a CancellationException, so the effect ends
        // quietly and the retry below is skipped.
        withTimeout(1500) {
            newPlayerViewModel.enterFullscreen()
        }
        // The delegated state is read live here, so the second attempt runs only if the player is
        // still visible in Mini after 100 ms.
        delay(100)
        if (isPlayerVisible && playerMode == PlayerMode.Mini) {
            newPlayerViewModel.enterFullscreen()
        }
    }

    val selectedGroup = state.availableGroup
    val selectedChannel = state.availableChannel
    // If the selected group turns out to have no channels once channels and EPG have loaded, any
    // mini player is closed.
    LaunchedEffect(selectedGroup?.data?.groupId, state.isLoadingChannels, state.isLoadingEpg) {
        if (state.selectedGroupChannels.isEmpty() && !state.isLoadingChannels && !state.isLoadingEpg &&
            isPlayerVisible && playerMode == PlayerMode.Mini
        ) {
            newPlayerViewModel.closePlayer()
        }
    }

    // For example, once isLoaded becomes true, or the player has reached fullscreen even once, the
    // loader stays hidden for good.
    val showLoaderDialog = needPlayFullScreen && !hasShownFullscreenOnce && !isLoaded &&
        !(isPlayerVisible && playerMode == PlayerMode.Fullscreen)
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // The strings are resolved here in composition because the reload effect below cannot call the
    // composable stringResource.
    val attentionBoxDescription = stringResource(R.string.tv_reload_attention_description)
    val attentionBoxAccessButtonText = stringResource(R.string.tv_reload_attention_button)

    var showPin by remember { mutableStateOf(false) }
    var showAuth by remember { mutableStateOf(false) }
    // first is whether the dialog is shown and second is the product list it shows; both dismiss
    // callbacks reset it to false with an empty list.
    var showSelectSubscription by remember {
        mutableStateOf<Pair<Boolean, List<Purchasable.Product>>>(false to emptyList())
    }
    val focusManager = LocalFocusManager.current
    // While any dialog is open, focus is cleared and every column is passed false for its last
    // argument.
    val isModalOverlayVisible = showAuth || showPin || showSelectSubscription.first

    LaunchedEffect(isModalOverlayVisible) {
        if (isModalOverlayVisible) {
            // force = true clears focus even when the focused element is holding onto it.
            focusManager.clearFocus(force = true)
        }
    }
    LaunchedEffect(Unit) {
        // collectLatest cancels the handling of an event when the next one arrives.
        viewModel.getEventFlow().collectLatest { event ->
            when (event) {
                TvScreenEvents.ShowPin -> showPin = true
                TvScreenEvents.ShowAuthenticate -> showAuth = true
                is TvScreenEvents.OpenSelectSubscription -> showSelectSubscription = true to event.products
                // In both account cases the player is closed before navigating away.
                TvScreenEvents.OpenYourSubscription -> {
                    newPlayerViewModel.closePlayer()
                    router.navigateToAccount("subscriptions", null, false)
                }
                TvScreenEvents.PinSetupRequired -> {
                    newPlayerViewModel.closePlayer()
                    router.navigateToAccount("security", null, true)
                }
                // playerMode is read live, so the collapse happens only if the player is
                // fullscreen when the event arrives.
                TvScreenEvents.CollapsePlayerToMini -> if (playerMode == PlayerMode.Fullscreen) {
                    newPlayerViewModel.setPlayerMode(PlayerMode.Mini)
                }
            }
        }
    }
    // Restores a requested focus section once that section can take focus. Nothing happens while
    // sign-in or a fullscreen player is showing, and because both are keys the effect runs again
    // when they clear.
    LaunchedEffect(state.pendingFocusRestore, showAuth, isPlayerFullscreen) {
        val requestedSection = state.pendingFocusRestore ?: return@LaunchedEffect
        if (showAuth || isPlayerFullscreen) return@LaunchedEffect
        // Ждём, пока выбранная секция станет доступной для фокуса
        val targetFocus = snapshotFlow {
            val candidate = when (requestedSection) {
                // A request for EPG falls back to CHANNELS while the EPG is loading or empty.
                TvFocusSection.EPG ->
                    if (!state.isLoadingEpg && state.selectedChannelEpg.isNotEmpty()) TvFocusSection.EPG else TvFocusSection.CHANNELS
                TvFocusSection.CHANNELS -> TvFocusSection.CHANNELS
                TvFocusSection.GROUPS ->
                    if (viewModel.isChannelOnly()) TvFocusSection.CHANNELS else TvFocusSection.GROUPS
                else ->
                    if (viewModel.isChannelOnly()) TvFocusSection.CHANNELS else TvFocusSection.GROUPS
            }
            val isAvailable = when (candidate) {
                // An EPG candidate has already passed its loaded and non-empty check above.
                TvFocusSection.EPG -> true
                TvFocusSection.CHANNELS -> !state.isLoadingChannels && state.selectedGroupChannels.isNotEmpty()
                TvFocusSection.GROUPS -> !state.isLoadingGroup && state.groups.isNotEmpty()
                TvFocusSection.UNKNOWN -> false
            }
            if (isAvailable) candidate else null
        }.filterNotNull().first()
        // Overlays are reset only after the state shows the target section. If the section already
        // matches, they are reset at once. If a key changes first, the effect is cancelled and
        // they are not reset.
        if (state.focusedSection != targetFocus) {
            viewModel.setFocusSection(targetFocus)
            snapshotFlow { state.focusedSection }.first { it == targetFocus }
        }
        viewModel.resetOverlays()
    }

    // UNKNOWN leaves no column owning focus while the menu opens.
    val onGroupsExit = {
        viewModel.setFocusSection(TvFocusSection.UNKNOWN)
        menuUiController.expand()
    }
    // On a channel-only screen there is no group column, so leaving channels opens the menu.
    // Otherwise focus moves to groups, both in state and through the requester.
    val onChannelsExit: () -> Unit = {
        if (viewModel.isChannelOnly()) {
            viewModel.setFocusSection(TvFocusSection.UNKNOWN)
            menuUiController.expand()
        } else {
            viewModel.setFocusSection(TvFocusSection.GROUPS)
            groupFocus.requestFocus()
        }
    }
    val onChannelClick = { channelUi: TvChannelUi ->
        viewModel.openContent(
            ContentIdentity(channelUi.data.channelId.orEmpty(), ContentType.CHANNELS)
        )
    }
    // CATCHUP events open the program event by programId, and any other type opens the channel by
    // channelId.
    val onEpgClick = { epgUi: TvEpgUi ->
        val contentIdentity = if (epgUi.data.type == EventType.CATCHUP)
            ContentIdentity(epgUi.data.programId.orEmpty(), ContentType.PROGRAM_EVENTS)
        else
            ContentIdentity(epgUi.data.channelId.orEmpty(), ContentType.CHANNELS)
        viewModel.openContent(contentIdentity)
    }
    // Only gaining focus is recorded; losing it leaves the section as it is.
    val onEpgFocused = { focused: Boolean ->
        if (focused) viewModel.setFocusSection(TvFocusSection.EPG)
    }

    Box(
        modifier = Modifier
            .testTag("tv_screen")
            .background(ScreenBackgroundColor.copy(alpha = 0.7f))
            .fillMaxSize(),
    ) {
        Row {
            Delimiter(true, false)
            // While fullscreen, each column is given UNKNOWN in place of the stored section, and
            // the section in state stays unchanged.
            if (!viewModel.isChannelOnly()) {
                TvGroupBox(
                    cornerRadius,
                    state.groups,
                    viewModel,
                    state.isLoadingGroup,
                    state.isLoadingChannels,
                    if (isPlayerFullscreen) TvFocusSection.UNKNOWN else state.focusedSection,
                    groupFocus,
                    channelFocus,
                    selectedGroup,
                    state.selectedGroupChannels.isNotEmpty(),
                    onGroupsExit,
                    false,
                    !isModalOverlayVisible,
                )
                Delimiter(true, false)
            }
            // The empty placeholder appears only when the selected group has no channels and
            // nothing is loading; focusable(enabled = false) keeps it out of focus traversal.
            if (state.selectedGroupChannels.isEmpty() && !state.isLoadingEpg && !state.isLoadingChannels) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .focusable(enabled = false),
                    contentAlignment = Alignment.Center,
                ) {
                    EmptyBox(
                        modifier = Modifier.padding(top = NewDimens.contentTopOffset + NewDimens.contentTopPadding),
                        title = stringResource(
                            R.string.tv_group_empty,
                            selectedGroup?.data?.name.orEmpty()
                        ),
                    )
                }
            } else {
                Row {
                    TvChannelBox(
                        cornerRadius,
                        state.selectedGroupChannels,
                        viewModel,
                        state.isLoadingChannels,
                        state.isLoadingEpg,
                        if (isPlayerFullscreen) TvFocusSection.UNKNOWN else state.focusedSection,
                        channelFocus,
                        epgFocus,
                        state.selectedChannelEpg.isNotEmpty(),
                        selectedGroup,
                        false,
                        !isModalOverlayVisible,
                        onChannelsExit,
                        onChannelClick,
                    )
                    Delimiter(true, false)
                    // playerBoundsModifier is applied through the EPG box, so the mini player's
                    // bounds follow that box.
                    TvEpgBox(
                        cornerRadius,
                        state.selectedChannelEpg,
                        viewModel,
                        state.isLoadingEpg,
                        state.selectedChannelEpgLimit,
                        state.selectedChannelIsLoadingMore,
                        if (isPlayerFullscreen) TvFocusSection.UNKNOWN else state.focusedSection,
                        channelFocus,
                        onEpgFocused,
                        epgFocus,
                        selectedChannel,
                        isLoaded,
                        !isLoaded,
                        false,
                        !isModalOverlayVisible,
                        playerBoundsModifier,
                        onEpgClick,
                    )
                }
            }
        }
        if (showLoaderDialog) {
            FullScreenDialog(isVisible = true) {
                CircularProgressIndicator(modifier = Modifier.size(LoaderSize))
            }
        }
        // All three attention-box actions run the same reload. A fullscreen player is collapsed to
        // Mini first, then the flag is lowered, the player is closed and groups are reloaded
        // without cache.
        LaunchedEffect(showReloadDialog) {
            if (showReloadDialog) {
                val onReload = {
                    if (newPlayerViewModel.playerMode.value == PlayerMode.Fullscreen) {
                        newPlayerViewModel.setPlayerMode(PlayerMode.Mini)
                    }
                    showReloadDialog = false
                    newPlayerViewModel.closePlayer()
                    viewModel.reloadGroupWithoutCache()
                }
                viewModel.showAttentionBox(
                    AttentionBoxData(
                        description = attentionBoxDescription,
                        accessButtonText = attentionBoxAccessButtonText,
                        actions = AttentionBoxActions(
                            { onReload() },
                            { onReload() },
                            { onReload() },
                        ),
                    )
                )
            }
        }
    }

    // Both success and cancel only hide the check.
    if (showPin) {
        RunWithPinCheck(
            onSuccess = {
                showPin = false
            },
            onCancel = {
                showPin = false
            },
            reason = PinManager.PinCheckReason.AdultContent,
        )
    }
    // Dismissing and signing in both just close the dialog.
    if (showAuth) {
        SignInRequiredDialog(
            onDismiss = {
                showAuth = false
            },
            onSignedIn = {
                showAuth = false
            },
        )
    }
    if (showSelectSubscription.first) {
        PurchaseRequiredDialog(
            showSelectSubscription.second,
            NewDimens.emptyIconSize.value,
            true,
            {
                showSelectSubscription = false to emptyList()
            },
            {
                showSelectSubscription = false to emptyList()
            },
        )
    }

    // Picks a starting section when none is focused: groups if they are shown and loaded and
    // non-empty, otherwise channels when channel-only and loaded and non-empty. It is skipped
    // while fullscreen and in any menu mode other than HIDDEN or COLLAPSED. Its keys let it run
    // again after onGroupsExit sets UNKNOWN and the menu later collapses.
    LaunchedEffect(
        menuUiState.mode,
        state.isLoadingGroup,
        state.isLoadingChannels,
        state.groups.size,
        state.selectedGroupChannels.size,
    ) {
        if (isPlayerFullscreen) return@LaunchedEffect
        if (state.focusedSection != TvFocusSection.UNKNOWN) return@LaunchedEffect
        if (menuUiState.mode != MenuMode.HIDDEN && menuUiState.mode != MenuMode.COLLAPSED) return@LaunchedEffect
        if (!viewModel.isChannelOnly() && !state.isLoadingGroup && state.groups.isNotEmpty()) {
            viewModel.setFocusSection(TvFocusSection.GROUPS)
        } else if (viewModel.isChannelOnly() && !state.isLoadingChannels && state.selectedGroupChannels.isNotEmpty()) {
            viewModel.setFocusSection(TvFocusSection.CHANNELS)
        }
    }
}
