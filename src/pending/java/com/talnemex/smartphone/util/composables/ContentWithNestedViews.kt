/*
 * Builds a content page whose preview and optional description fold as nested blocks above the
 * main content, inside a watch-availability button box that can start playback by itself.
 * ContentWithNestedViews binds each page state from the handler. It builds a player request from
 * the state's identity and the view model's related context, then hands it to
 * WatchAvailabilityButtonHandler. That handler decides when the button counts as shown and when
 * the request is posted to the router. Automatic playback waits for a start flag, which is raised
 * on each resume when immediate start is asked for, or else on each EULA-accepted event, and is
 * cleared once the player is shown. FavoriteSwitch and Switch are standalone icon toggles that
 * report the inverted state.
 */
package com.talnemex.smartphone.util.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.foundation.layout.BoxScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.isReadyToWatch
import com.talnemex.common.content.base.IRelatedContextViewModel
import com.talnemex.common.content.base.WithAvailabilityState
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPreview
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.content.PreviewWithOverlay
import com.talnemex.common.ui.content.OverlayForRolledUpPreview
import com.talnemex.common.ui.content.LocalStatusBarHeightDp
import com.talnemex.common.ui.content.AppBarHeight
import com.talnemex.common.ui.pagestate.bindPageToComposable
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.watchAvailability.ActionType
import com.talnemex.common.ui.watchAvailability.BoxWithWatchAvailabilityButton
import com.talnemex.common.ui.watchAvailability.toActionType
import com.talnemex.smartphone.composable.views.NestedViews
import com.talnemex.smartphone.composable.views.rememberNestedViewsState
import com.talnemex.smartphone.screens.WatchAvailabilityCallbacks
import com.talnemex.smartphone.screens.base.LocalIsTopBarHidden
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Description and TopContent are optional slots: with Description null only the preview block is
 * built, and with TopContent null nothing extra is drawn in the box.
 */
@Composable
fun <State, VM> ContentWithNestedViews(
    data: VM,
    stateHandler: PageStateHandler<State>,
    startPlayingContentImmediatelyIfReady: Boolean = false,
    isPreviewVisible: Boolean = true,
    isPreviewFoldable: Boolean = true,
    hidePreviewIfNull: Boolean = false,
    Description: (@Composable (state: State, isCollapsed: Boolean) -> Unit)? = null,
    onDescriptionClick: (() -> Unit)? = null,
    isDescriptionFoldable: Boolean = true,
    TopContent: (@Composable BoxScope.(state: State, isKeptOnTop: Boolean) -> Unit)? = null,
    Content: @Composable (state: State) -> Unit
) where State : WithAvailabilityState,
        State : WithContentIdentity,
        State : WithPreview,
        VM : ViewModel,
        VM : IWatchAvailabilityHandler,
        VM : IRelatedContextViewModel {
    bindPageToComposable(stateHandler) { state ->
        val updatedState by rememberUpdatedState(state)
        // Collapse flag for the description; it starts collapsed and changes only through the
        // built-in click toggle.
        var isCollapsed by remember{ mutableStateOf(true) }

        val router = LocalRouter.current
        // The related content context falls back to RelatedContentContext.Empty when the view
        // model has none, and the request is rebuilt on every recomposition.
        WatchAvailabilityButtonHandler(
            vm = data,
            availability = state.availability,
            contentIdentity = state.identity,
            startPlayingContentImmediatelyIfReady = startPlayingContentImmediatelyIfReady,
            overlayArguments = PlayerRequest(
                PlayerInitialContent.ByContentIdentity(updatedState.identity),
                data.relatedContentContext ?: RelatedContentContext.Empty,
                true
            )
        ){
            val nestedViewsState = rememberNestedViewsState()
            NestedViews(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentSize(),
                state = nestedViewsState,
                blocks = listOfNotNull(
                    {
                        // Status bar height plus app bar height in dp; it becomes the preview's
                        // pending value only while the top bar is visible.
                        val topPadding = LocalStatusBarHeightDp.current + AppBarHeight
                        PreviewWithOverlay(
                            previewInfo = state.preview,
                            modifier = if (isPreviewFoldable) {
                                // A foldable preview gets its pending value in pixels, for example
                                // a sum of 80dp at density 2.5 gives 200, while a hidden top bar
                                // gives 0.
                                Modifier.withPendingValue(
                                    if (!LocalIsTopBarHidden.current) {
                                        with(LocalDensity.current) { topPadding.roundToPx() }
                                    } else {
                                        0
                                    }
                                )
                            } else {
                                // Reached only when isPreviewFoldable is false, so this is
                                // effectively withAnchored(false).
                                Modifier.withAnchored(isPreviewFoldable)
                            },
                            hideIfContentIsNotAvailable = hidePreviewIfNull,
                            isActive = isPreviewVisible,
                            overlayContent = {
                                OverlayForRolledUpPreview(fraction)
                            }
                        )
                    },
                    Description?.let{
                        {
                            // The returned modifier is not applied to the column below
                            if (isDescriptionFoldable) Modifier.withPendingValue(0) else Modifier.withAnchored(false)
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // A caller-supplied handler replaces the toggle, so
                                        // isCollapsed then stays true and Description always
                                        // receives collapsed.
                                        if(onDescriptionClick == null) {
                                            isCollapsed = !isCollapsed
                                        }else{
                                            onDescriptionClick()
                                        }
                                    }
                            ) {
                                Description(state, isCollapsed)
                            }
                        }
                    }

                )
            ) {
                // The main content is NestedViews' trailing slot and receives the same state as
                // the blocks.
                Content(state)
            }
            // Runs in the BoxScope of the availability box. blocks[0] is always the preview, since
            // its lambda is never null, so isKeptOnTop is true while the preview's fraction is
            // above 0.
            TopContent?.invoke(this, state, nestedViewsState.blocks[0].fraction > 0f)
            // Read without using the value
            state.availability?.ageRestrictionConfirmed
        }
    }
}
/**
 * Ignores the new value that Switch passes and just calls onClick, leaving the new favorite state
 * to the caller.
 */
@Composable
fun FavoriteSwitch(isFavorite: Boolean, onClick: () -> Unit) {
    Switch(
        isActive = isFavorite,
        turnedOffIcon = Icons.Default.FavoriteBorder,
        turnedOnIcon = Icons.Default.Favorite
    ) {
        onClick()
    }
}

@Composable
fun Switch(
    isActive: Boolean,
    turnedOffIcon: ImageVector,
    turnedOnIcon: ImageVector,
    onClick: (Boolean) -> Unit
) {
    // Clicking reports the inverted state, but the icon follows isActive, so it changes only when
    // the caller passes a new value.
    IconButton(onClick = { onClick(!isActive) }) { Icon(if (isActive) turnedOnIcon else turnedOffIcon, "") }
}

/**
 * Wraps content in the watch-availability button box and drives automatic playback through a start
 * flag.
 */
@Composable
fun <VM : IWatchAvailabilityHandler> WatchAvailabilityButtonHandler(
    vm: VM,
    availability: WatchAvailabilityState?,
    contentIdentity: ContentIdentity,
    startPlayingContentImmediatelyIfReady: Boolean,
    overlayArguments: PlayerRequest,
    onPlay: (()-> Unit)? = null,
    promoCode: PromoCodeItem? = null,
    watchedBefore: Boolean = false,
    content: @Composable (BoxScope.() -> Unit)
) {
    val activity = LocalActivity.current
    val router = LocalRouter.current

    // The derived button visibility and the box read availability through this holder, so they see
    // the newest value.
    val updatedAvailability by rememberUpdatedState(availability)

    // Start flag: while true, the effect below plays as soon as availability is ready.
    var startPlayingIfReady by remember { mutableStateOf(startPlayingContentImmediatelyIfReady) }

    val viewLifecycleOwner = LocalLifecycleOwner.current

    // Keyed on Unit, so it is launched once. repeatOnLifecycle runs the block each time the owner
    // reaches RESUMED and cancels it when the owner drops below that state.
    LaunchedEffect(Unit){
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED){
            // Checks the parameter, not the flag. With immediate start every resume raises the
            // flag again; otherwise only an emission of eventEulaAccepted does.
            if(startPlayingContentImmediatelyIfReady) {
                startPlayingIfReady = true
            } else{
                vm.eventEulaAccepted
                    .collectLatest {
                        startPlayingIfReady = true
                    }
            }
        }
    }

    val playerState = activity.playerStateFlow.collectAsState()
    // Clearing the flag once the player is shown stops a later availability change from posting
    // the request again.
    LaunchedEffect(playerState.value.minimizableState){
        if(playerState.value.minimizableState is MinimizableState.Shown){
            startPlayingIfReady = false
        }
    }
    // Re-created when the minimizable state changes; under one key, the derived value still tracks
    // the availability and start-flag states.
    val isAvailabilityButtonShown by remember(playerState.value.minimizableState) {
        derivedStateOf {
            // Example: player hidden, availability ready and flag true gives false. Player shown
            // with this identity and ready also gives false. Another identity playing gives true.
            when(playerState.value.minimizableState ){
                is MinimizableState.Hidden -> !isReadyToWatch(updatedAvailability) || !startPlayingIfReady
                is MinimizableState.Shown -> playerState.value.playerContentState?.contentIdentity != contentIdentity || !isReadyToWatch(updatedAvailability)
            }
        }
    }

    // Rebuilt on each recomposition, so the callbacks capture the current view model, promo code
    // and player request.
    val watchAvailabilityCallbacks = WatchAvailabilityCallbacks(
        activity = activity,
        navController = router.navController,
        onPlay = onPlay ?: run{
            {if (listOf(
                    ActionType.WATCH,
                    ActionType.LISTEN
                ).contains(contentIdentity.type.toActionType())
            ) {
                router.postEvent(overlayArguments)
            }}
        },
        resolvePaymentAction = { payment: Purchasable.Content ->
            vm.resolvePaymentAction(
                payment,
                promoCode = promoCode,
                dontReopenIfCanceled = false
            )
        },
        onEulaAcceptanceRequired = { sentence: SentenceWithLinks ->
            vm.onEulaAcceptanceRequired(
                sentence
            )
        },
        updateState = { vm.restartWatchAvailability() }
    )

    // Restarts whenever the flag or availability changes. It plays only when the flag is set and
    // availability is ready, and it never resets the flag itself.
    LaunchedEffect(startPlayingIfReady, availability) {
        if(startPlayingIfReady){
            if (isReadyToWatch(availability)) {
                watchAvailabilityCallbacks.onPlay()
            }
        }
    }

    val contentType = contentIdentity.type.toActionType()
    // The derived visibility goes in as isChecked and watchedBefore as revealButton; the button
    // slot is left empty.
    BoxWithWatchAvailabilityButton(
        state = updatedAvailability,
        contentType = contentType,
        onClick = watchAvailabilityCallbacks::onClick,
        isChecked = isAvailabilityButtonShown,
        revealButton = watchedBefore,
        button = { },
    ){
        content()
    }
}
