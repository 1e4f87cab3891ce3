/*
 * Draws the video player as a Compose screen, either full screen or shrunk into a rectangle
 * supplied by the player UI controller, from PlayerViewModel's overlay state flow. The controller
 * state (Playback, Idle with a blocking type, Advertising) and the related-content state are
 * unpacked at the top. They then feed the video surface, the top panel, subtitles, the controls
 * panel, the related rail, adverts and availability messages. Local MutableState flags (related
 * rail open, like/dislike, favourite, liked) are shared between the key handlers, the panels and
 * HandleState, so any of them can open or close another. In mini mode the whole box is scaled into
 * the rectangle and has no key handling; otherwise it holds focus and routes remote keys to
 * controls, seeking and channel switching. Lifecycle effects keep the screen on, reload and play
 * on resume, and pause on pause or disposal.
 */
package by.a1.androidTv.screens.player

import android.app.Activity
import android.view.WindowManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.main.localPlayerUiController
import by.a1.androidTv.screens.base.ShowChannelNumber
import by.a1.androidTv.screens.base.helper.ChannelHelper
import by.a1.common.composable.onKeyEventWithHold
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.TvApplication
import by.a1.common.composable.Dimens
import by.a1.common.content.ContentType
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.isChannel
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerControllerState
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.common.api.websocket.model.Device
import kotlin.math.roundToInt

const val backgroundAlpha = 0.85f

const val inTimeShiftDurationMS = 20000

val channelLogoSize = 30.dp

/**
 * The menu MutableStates are optional; when menuUiState or menuState is null the mini-player
 * backdrop condition below evaluates to false, and the states are handed to PlayerControlsPanel as
 * they are.
 */
@Composable
fun PlayerPage(
    initialContent: PlayerInitialContent,
    showBotomSheetEpg: MutableState<MenuTvChannelsState>? = null,
    menuState: MutableState<MenuTvState>? = null,
    menuUiState: MutableState<MenuUiState>? = null,
    subState: MutableState<MenuSubpagesState>? = null,
    currentMenuPageId: MutableState<String>
) {
    val gradientColors = listOf(
        colorResource(R.color.active_gradient_first_v3),
        colorResource(R.color.active_gradient_second_v3)
    )
    // A corner size of 50 is a percentage of the shorter side, so shapes drawn with it get fully
    // rounded pill ends.
    val shape = RoundedCornerShape(50)
    val activity = LocalActivity.current
    val playerUiController = localPlayerUiController.current
    // The fixed key makes every call within the same ViewModelStoreOwner return the same
    // PlayerViewModel instance.
    val viewModel: PlayerViewModel = viewModel(key = "PlayerViewModel")
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    val playerOverlayScreenState by viewModel.playerOverlayScreenState.collectAsStateWithLifecycle()

    // Null whenever the controller is not in Playback; later code relies on that null to hide the
    // controls panel and to keep the top panel visible.
    val playbackState = playerOverlayScreenState.controllerState as? PlayerControllerState.Playback
    val playback = playbackState?.playback
    val timedText = playback?.timedText

    // Extract blocking type for error overlays
    val idleState = playerOverlayScreenState.controllerState as? PlayerControllerState.Idle
    // A blocking type exists only in the Idle state; a PlaybackError value here turns on the error
    // message in mini TV-X mode further down.
    val blockingType = idleState?.blockingType

    // Extract content identity - this is the main identity being played (e.g., channel or movie)
    val contentIdentity by viewModel.contentIdentity.collectAsStateWithLifecycle(initialContent.identity)

    // Content and Series both carry items and recommendations; None yields null, which leaves
    // relatedCards null and hides the related rail.
    val seriesItems = when (val state = playerOverlayScreenState.relatedContentState) {
        is RelatedContentState.Content -> state.items
        is RelatedContentState.Series -> state.items
        is RelatedContentState.None -> null
    }
    val recommendationItems = when (val state = playerOverlayScreenState.relatedContentState) {
        is RelatedContentState.Content -> state.recommendationItems
        is RelatedContentState.Series -> state.recommendationItems
        is RelatedContentState.None -> null
    }
    // Only the Content state carries a title; series and None get an empty title.
    val relatedItemsTitle = when (val state = playerOverlayScreenState.relatedContentState) {
        is RelatedContentState.Content -> state.title
        else -> ""
    }

    // Extract current episode info
    val relatedItemsContent = playerOverlayScreenState.contentWithAvailabilityState.playableContentInfo
    val content = relatedItemsContent?.content

    val isProgressVisible by viewModel.isPlayerControlsVisible.collectAsStateWithLifecycle()
    // Keyed on content?.id so the favourite and liked flags reset when other content loads; the
    // watch-later flag and the mute flag below are unkeyed and survive a content change.
    val isAddToFavouritesProgress = remember(content?.id) { mutableStateOf(false) }
    // Passed on as isRelatedItemsVisible; opening and closing the related rail, the Back handling
    // and the controls panel exit direction all read this flag.
    val isAddToWatchLaterProgress = remember { mutableStateOf(false) }
    val isFavourite = remember(content?.id) { mutableStateOf(false) }
    val isLiked = remember(content?.id) { mutableStateOf<Boolean?>(null) }
    val isMute = remember { mutableStateOf(false) }
    val isLikeDislikeProgress = remember { mutableStateOf(false) }
    // Starts as false, so the controls are hidden only after a real close event arrives.
    val isPlayerClosed by viewModel.player.closePlayerEvent.collectAsStateWithLifecycle(false)
    val pip = getPip()
    val router = LocalRouter.current
    val lastTvChannelFocusRequester = remember { FocusRequester() }
    val movieFirstItemFocusRequester = remember { FocusRequester() }

    val isEpgFirstItemVisible = remember { mutableStateOf<Boolean>(false) }

    // Computed once, at first composition, from the availability state at that moment; it is true
    // when content was not yet ReadyToWatch, and the effect below clears it once ReadyToWatch
    // arrives. HandleState receives the current value.
    val isShouldCheckResumeState = remember {
        val watchAvailabilityState =
            playerOverlayScreenState.contentWithAvailabilityState.watchAvailability
        mutableStateOf(watchAvailabilityState !is WatchAvailabilityState.ReadyToWatch)
    }

    val message by activity.viewModel.message.collectAsStateWithLifecycle()
    val mainAndroidTvVM = activity.viewModel
    val tvXState by mainAndroidTvVM.tvXState.collectAsStateWithLifecycle()
    val mainMenuState = mainAndroidTvVM.mainMenuState.collectAsState()
    val tvXId = mainMenuState.value.menuPages.firstOrNull { it.slug == "tv-x" }?.id

    // Keyed on initialContent, so loading restarts only when a content value that is not equal to
    // the previous one is passed in.
    LaunchedEffect(initialContent) {
        viewModel.loadContent(contentState = initialContent)
    }

    val isTvX = playerUiController.isTvX.value
    val isMiniPlayer = playerUiController.isMiniPlayer.value
    val rect = playerUiController.rect.value

    val epgList = tvXState.epgList
    // Holds the EPG entries of all channels as one flat list; seeded at first composition and
    // refreshed by the effect below whenever tvXState's epgList changes.
    val allEpgList = remember { mutableStateOf(epgList.values.flatten()) }
    val coroutineScope = rememberCoroutineScope()
    val selectedCard = remember { mutableStateOf<Epg?>(null) }
    val currentEpgOfChannel = remember { mutableStateOf<List<CardInfo>>(emptyList()) }

    LaunchedEffect(epgList) {
        allEpgList.value = epgList.values.flatten()
    }

    // Reruns when the TV-X flag toggles, so the view model can re-bind its player controls to the
    // activity.
    LaunchedEffect(isTvX) {
        viewModel.setPlayerControls(activityProvider = activity)
    }

    val device = message
    // Each new message from the activity view model is forwarded to the player view model.
    LaunchedEffect(device) {
        viewModel.onDevice(message)
    }

    // One-way switch: once watch availability reaches ReadyToWatch, the resume check is turned off
    // and is not turned back on.
    LaunchedEffect(playerOverlayScreenState.contentWithAvailabilityState.watchAvailability) {
        if (playerOverlayScreenState.contentWithAvailabilityState.watchAvailability is WatchAvailabilityState.ReadyToWatch) {
            isShouldCheckResumeState.value = false
        }
    }

    // Observe showChannelNumber StateFlow
    val showChannelNumber by ChannelHelper.showChannelNumber.collectAsStateWithLifecycle("")

    // Reports the PLAYING device state once when the page enters composition; runCatching swallows
    // any failure, and nothing is reported on dispose.
    DisposableEffect(Unit) {
        runCatching { WebSocketClient.changeDeviceState(Device.DeviceState.PLAYING) }
        onDispose {}
    }

    // On resume, a set EPG-first-item flag is only cleared and nothing is reloaded. Otherwise, if
    // a content identity is known, the content is reloaded and then played, in that order. On
    // pause or disposal playback is paused.
    LifecycleResumeEffect(Unit) {
        if (isEpgFirstItemVisible.value) {
            isEpgFirstItemVisible.value = false
        } else if (playerOverlayScreenState
                .contentWithAvailabilityState
                .contentStatus
                ?.contentIdentity != null
        ) {
            viewModel.reloadPlayerContent()
            viewModel.play()
        }

        onPauseOrDispose {
            viewModel.pause()
        }
    }

    // Starting a like/dislike interaction clears the mute flag.
    LaunchedEffect(isLikeDislikeProgress.value) {
        if (isLikeDislikeProgress.value) {
            isMute.value = false
        }
    }

    // Once the player reports a close event, the controls are hidden.
    LaunchedEffect(isMute.value, isPlayerClosed) {
        if (isPlayerClosed) {
            viewModel.setPlayerControlsVisibility(false)
        }
    }

    val isRelatedItemsFocused = remember { mutableStateOf(false) }
    val controlsFocusRequester = remember { FocusRequester() }
    val selectedSeasonIndex by viewModel.selectedSeasonIndex.collectAsState()
    val playableSeasonIndex by viewModel.playableSeasonIndex.collectAsState()
    val isSeasonsFocused = remember { mutableStateOf(true) }
    val focusedEpisodeIndex = remember { mutableIntStateOf(0) }
    val isLoadingEpisodes by viewModel.isLoadingEpisodes.collectAsState()

    // Cards of the related rail: the related items themselves, or the episodes of the selected season
    val relatedCards by remember(seriesItems, selectedSeasonIndex) {
        derivedStateOf {
            if (seriesItems != null && seriesItems.all { it is CardItem }) {
                @Suppress("UNCHECKED_CAST")
                return@derivedStateOf seriesItems as List<CardItem>
            }
            if (seriesItems != null) {
                if (!seriesItems.all { it is SeasonItem }) {
                    return@derivedStateOf null
                }
                @Suppress("UNCHECKED_CAST")
                val seasons = seriesItems as List<SeasonItem>
                if (selectedSeasonIndex >= 0 && selectedSeasonIndex < seasons.size) {
                    return@derivedStateOf seasons[selectedSeasonIndex].episodes.map { it.cardItem }
                }
            }
            null
        }
    }

    val channels = tvXState.channels
    // Keyed only on the channel list; isTvX and the channel check are read as they are when the
    // list changes, and only then is the list copied into currentEpgOfChannel.
    LaunchedEffect(channels) {
        if (isTvX && contentIdentity.isChannel()) {
            currentEpgOfChannel.value = tvXState.channels
        }
    }

    // Outside TV-X, losing the related cards also empties the channel EPG list shown in the
    // controls.
    LaunchedEffect(relatedCards) {
        if (!isTvX && relatedCards == null) {
            currentEpgOfChannel.value = emptyList()
        }
    }

    // Keeps the display awake while the page is composed. If the context is not an Activity no
    // flag is set, so none is cleared either.
    DisposableEffect(Unit) {
        val window = (context as? Activity)?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Returns true so that a held left or right key is reported as consumed after showing the
    // controls.
    val showControls = {
        viewModel.setPlayerControlsVisibility(true)
        true
    }

    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Screen size in pixels; the mini-player scale factors below divide by these values.
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }

    var hasFocus by remember { mutableStateOf(false) }

    // Example: a rectangle 480 px wide on a 1920 px wide screen gives scaleX 0.25. With the
    // transform origin at the top-left, the translation puts the box's top-left corner at
    // rect.left, rect.top. zIndex 1 draws it above its siblings.
    val modifier = if (isMiniPlayer && rect != null) {
        val scaleX = (rect.right - rect.left) / screenWidthPx
        val scaleY = (rect.bottom - rect.top) / screenHeightPx
        Modifier
            .graphicsLayer {
                transformOrigin = TransformOrigin(0f, 0f)
                translationX = rect.left
                translationY = rect.top
                this.scaleX = scaleX
                this.scaleY = scaleY
            }
            .zIndex(1f)
    } else {
        // These remembers sit in the non-mini branch only, so their state is dropped whenever the
        // page switches to mini mode and is created again on return.
        val isRewindKeyPressed = remember { mutableStateOf(false) }
        val isRewindKeyHeld = remember { mutableStateOf(false) }
        // isRewindKeyHeld turns true only when a key-down arrives right after another key-down,
        // which is how repeated events of a held key look. Returning false leaves every event to
        // the handlers further down the chain.
        Modifier
            .onKeyEvent { keyEvent ->
                val isDown = keyEvent.type == KeyEventType.KeyDown
                isRewindKeyHeld.value = isDown && isRewindKeyPressed.value
                isRewindKeyPressed.value = isDown
                false
            }
            .onKeyEventWithHold(
                onBack = {
                    if (isAddToWatchLaterProgress.value) {
                        isAddToWatchLaterProgress.value = false
                        viewModel.setPlayerControlsVisibility(true)
                        true
                    } else {
                        false
                    }
                },
                onUp = {
                    if (!isProgressVisible) {
                        viewModel.setPlayerControlsVisibility(true)
                        true
                    } else {
                        false
                    }
                },
                onLeft = { onLeftOrRightPress(PlayerAction.LEFT, true) },
                onLeftHold = showControls,
                onRight = { onLeftOrRightPress(PlayerAction.RIGHT, true) },
                onRightHold = showControls,
                onDown = {
                    if (!isProgressVisible) {
                        viewModel.setPlayerControlsVisibility(true)
                        true
                    } else {
                        false
                    }
                },
                onCenter = {
                    if (!isProgressVisible && !isLikeDislikeProgress.value && !isMute.value) {
                        viewModel.setPlayerControlsVisibility(true)
                        true
                    } else {
                        false
                    }
                }
            )
            .focusRequester(movieFirstItemFocusRequester)
            .focusable()
            .onFocusChanged { hasFocus = it.hasFocus }
    }

    // In full mode, losing focus triggers a new request; runCatching covers a requestFocus call
    // made before the requester is attached.
    LaunchedEffect(hasFocus, isMiniPlayer) {
        if (!isMiniPlayer && !hasFocus) {
            runCatching { movieFirstItemFocusRequester.requestFocus() }
        }
    }

    Box(
        modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        PlayerSurface(
            controllerState = playerOverlayScreenState.controllerState,
            surfaceHolderCallback = viewModel.surfaceHolderCallback,
            contentIdentity = contentIdentity,
            onSurfaceInit = { surfaceAdapter -> viewModel.setSurface(surfaceAdapter) },
            watchAvailability = playerOverlayScreenState.contentWithAvailabilityState.watchAvailability
        )

        // Reread whenever the identity or the availability state object changes.
        val contentImage = remember(contentIdentity, playerOverlayScreenState.contentWithAvailabilityState) {
            playerOverlayScreenState.contentWithAvailabilityState.contentImage
        }
        // Reset for every content id; the effect below sets it whenever an image exists.
        val showPreviewImage = remember(contentIdentity.id) { mutableStateOf(false) }
        val isPlaying = playerOverlayScreenState.controllerState is PlayerControllerState.Playback
        // The still image covers the surface only while the controller is not in Playback and an
        // image is available.
        if (!isPlaying && showPreviewImage.value && contentImage != null) {
            val hasVideoTrack = playback?.tracksInfo?.isAudioOnlyActive == false
            if (!hasVideoTrack) {
                PreviewImage(image = contentImage, isFullScreen = true)
            }
        }

        LaunchedEffect(contentIdentity.id, contentImage) {
            showPreviewImage.value = contentImage != null
        }

        // The 240dp offset in whole pixels, used as the upward exit distance of the controls panel
        // when the related rail opens.
        val bottomPanelHideOffset = with(LocalDensity.current) { Dimens.dimen240dp.toPx() }.roundToInt()
        val bottomPanelHeight = remember { mutableStateOf(Dimens.dimen0dp) }

        // Since && binds tighter than ||, the dim backdrop shows either with the controls visible
        // in full mode, or in mini mode when the menu UI is Expanded or SubPage and the TV menu is
        // Expanded.
        if (isProgressVisible && !isMiniPlayer ||
            isMiniPlayer &&
            (menuUiState?.value is MenuUiState.Expanded || menuUiState?.value is MenuUiState.SubPage) &&
            menuState?.value is MenuTvState.Expanded
        ) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.player_background))
            )
        }

        // The top panel stays up whenever the controls are visible or the controller is not in
        // Playback (loading, idle, adverts), and never in mini mode.
        AnimatedVisibility(
            visible = (isProgressVisible || playbackState == null) && !isMiniPlayer,
            modifier = Modifier
                .padding(horizontal = 66.dp, vertical = 26.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            enter = slideInVertically { -it },
            exit = slideOutVertically { -it }
        ) {
            PlayerTopPanel(
                context = context,
                content = content,
                isMiniPlayer = isMiniPlayer,
                relatedCards = relatedCards,
                playerOverlayScreenState = playerOverlayScreenState
            )
        }

        // Subtitles sit above the controls panel using its measured height while the controls are
        // visible, and 24dp from the bottom otherwise.
        if (!timedText.isNullOrEmpty() && !isMiniPlayer) {
            Text(
                text = timedText,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = if (isProgressVisible) bottomPanelHeight.value else Dimens.dimen24dp),
                color = Color.White,
                fontSize = 36.sp / Dimens.ratio,
                textAlign = TextAlign.Center
            )
        }

        // The panel height is measured on every layout but written only when it changes, so an
        // unchanged height causes no recomposition. On exit the panel slides up by the fixed
        // offset when the rail is opening, and down by its own height otherwise.
        AnimatedVisibility(
            visible = isProgressVisible && playbackState != null && !isMiniPlayer,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .onGloballyPositioned { layoutCoordinates ->
                    val height = with(density) { layoutCoordinates.size.height.toDp() }
                    if (bottomPanelHeight.value != height) {
                        bottomPanelHeight.value = height
                    }
                },
            enter = slideInVertically { it },
            exit = slideOutVertically { fullHeight ->
                if (isAddToWatchLaterProgress.value) -bottomPanelHideOffset else fullHeight
            }
        ) {
            PlayerControlsPanel(
                isRelatedItemsVisible = isAddToWatchLaterProgress,
                playback = playback,
                viewModel = viewModel,
                isMiniPlayer = isMiniPlayer,
                playbackState = playbackState,
                lastTvChannelFocusRequester = lastTvChannelFocusRequester,
                seriesItems = seriesItems,
                content = content,
                contentIdentity = contentIdentity,
                tvXState = tvXState,
                coroutineScope = coroutineScope,
                mainAndroidTvVM = mainAndroidTvVM,
                isTvX = isTvX,
                menuUiState = menuUiState,
                menuState = menuState,
                playerUiController = playerUiController,
                showBotomSheetEpg = showBotomSheetEpg,
                subState = subState,
                gradientColors = gradientColors,
                shape = shape,
                isProgressVisible = isProgressVisible,
                isFavourite = isFavourite,
                isLiked = isLiked,
                isAddToFavouritesProgress = isAddToFavouritesProgress,
                pip = pip,
                controlsFocusRequester = controlsFocusRequester,
                recommendationItems = recommendationItems,
                playerFocusRequester = movieFirstItemFocusRequester,
                currentEpgOfChannel = currentEpgOfChannel,
                selectedCard = selectedCard,
                allEpgList = allEpgList,
                playerOverlayScreenState = playerOverlayScreenState,
                focusManager = focusManager
            )
        }

        // The rail exists only when relatedCards is non-null. Movie and series cards are shown in
        // vertical form, while the original cards are passed alongside.
        relatedCards?.let { cards ->
            val displayedCards =
                if (contentIdentity.type != ContentType.MOVIES && contentIdentity.type != ContentType.SERIES) {
                    cards
                } else {
                    cards.map { it.toVertical() }
                }
            AnimatedVisibility(
                visible = isAddToWatchLaterProgress.value && !isMiniPlayer,
                modifier = Modifier.align(Alignment.BottomStart),
                enter = slideInVertically { it },
                exit = slideOutVertically { it }
            ) {
                PlayerRelatedItems(
                    seriesItems = seriesItems,
                    contentIdentity = contentIdentity,
                    displayedCards = displayedCards,
                    cards = cards,
                    content = content,
                    isRelatedItemsFocused = isRelatedItemsFocused,
                    viewModel = viewModel,
                    focusedEpisodeIndex = focusedEpisodeIndex,
                    isSeasonsFocused = isSeasonsFocused,
                    isRelatedItemsVisible = isAddToWatchLaterProgress,
                    title = relatedItemsTitle,
                    selectedSeasonIndex = selectedSeasonIndex,
                    playerFocusRequester = movieFirstItemFocusRequester,
                    isLoadingEpisodes = isLoadingEpisodes
                )
            }
        }

        // The controls take focus when they appear, unless the related rail currently holds it.
        LaunchedEffect(isProgressVisible) {
            if (isProgressVisible && !isMiniPlayer && !isRelatedItemsFocused.value) {
                runCatching { controlsFocusRequester.requestFocus() }
            }
        }

        // Opening the rail selects the season that is playing; the new selectedSeasonIndex then
        // recomputes relatedCards to that season's episodes.
        LaunchedEffect(isAddToWatchLaterProgress.value) {
            if (isAddToWatchLaterProgress.value && !isMiniPlayer) {
                viewModel.onSeasonSelected(playableSeasonIndex)
            }
        }

        // Adverts are drawn only when the application supports them and not in mini mode; adState
        // is null outside the Advertising state.
        if (TvApplication.isAdvertisementSupported() && !isMiniPlayer) {
            val advertising = playerOverlayScreenState.controllerState as? PlayerControllerState.Advertising
            Advertisement(advertising?.adState)
        }

        ShowChannelNumber(showChannelNumber, isMiniPlayer)

        val watchAvailability = playerOverlayScreenState.contentWithAvailabilityState.watchAvailability
        // Any state other than the two loading states and ReadyToWatch counts as attention, Error
        // included. So in the branch below, an Error availability shows the attention message. The
        // playback-error text appears only when availability is loading or ready and the blocking
        // type is PlaybackError.
        val isAttention = watchAvailability !is WatchAvailabilityState.Loading &&
            watchAvailability !is WatchAvailabilityState.LoadingBeforeAgeCheck &&
            watchAvailability !is WatchAvailabilityState.ReadyToWatch
        val isError = watchAvailability is WatchAvailabilityState.Error ||
            blockingType == PlayerControllerState.BlockingType.PlaybackError

        // In mini TV-X mode a single centred message replaces HandleState; in every other mode
        // HandleState handles the availability and blocking states.
        if (isMiniPlayer && isTvX) {
            val messageRes = when {
                isAttention -> R.string.mini_player_attention_message
                isError -> R.string.playback_error
                else -> null
            }
            messageRes?.let { textRes ->
                Box(
                    Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .background(colorResource(R.color.player_overlay))
                        .padding(Dimens.dimen20dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(textRes),
                        modifier = Modifier.padding(Dimens.dimen10dp),
                        fontSize = 56.sp / Dimens.ratio,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.h6.copy(letterSpacing = 0.25.sp)
                    )
                }
            }
        } else {
            HandleState(
                content,
                watchAvailability,
                viewModel,
                isLikeDislikeProgress,
                isEpgFirstItemVisible,
                playbackState,
                isAddToFavouritesProgress,
                isLiked,
                isFavourite,
                contentIdentity,
                blockingType,
                isShouldCheckResumeState.value
            )
        }
    }

    // Leaving mini mode hands focus back to the player box so remote keys reach its handlers.
    LaunchedEffect(isMiniPlayer) {
        if (!isMiniPlayer) {
            runCatching { movieFirstItemFocusRequester.requestFocus() }
        }
    }

    // Registered only in full mode. For channels the two callbacks switch the channel up and down;
    // for other content they seek right and left. The rewind callback passes on the direction and
    // whether the press was long.
    if (!isMiniPlayer) {
        EnableKeyEventListener(
            contentIdentity.isChannel(),
            {
                if (contentIdentity.isChannel()) {
                    onLeftOrRightPress(PlayerAction.CHANNEL_UP)
                } else {
                    onLeftOrRightPress(PlayerAction.RIGHT, true)
                }
            },
            {
                if (contentIdentity.isChannel()) {
                    onLeftOrRightPress(PlayerAction.CHANNEL_DOWN)
                } else {
                    onLeftOrRightPress(PlayerAction.LEFT, true)
                }
            },
            { direction, isLongPress ->
                rewindContent(direction, isLongPress)
            },
            viewModel,
            playerOverlayScreenState.contentWithAvailabilityState.watchAvailability
        )
    }
}
