/*
 * These are Compose helpers that connect a page's watch availability state to the player overlay,
 * to the on-screen action buttons and to warnings. ContentWithNestedViews binds a page state
 * handler and passes all of its flags to ContentWithNestedViewsContent.
 * WatchAvailabilityButtonHandler builds the play, purchase, EULA and restart callbacks and
 * provides them, along with the current availability, through two composition locals. It drives
 * autoplay from four remembered flags that several LaunchedEffects update whenever the
 * availability state, the overlay's minimizable state or its dismiss token changes.
 * WatchAvailabilityWarningHandler draws a warning over its content, and Switch picks one of two
 * icons from a boolean.
 */
package by.a1.smartphone.util.composables

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.content.base.IRelatedContextViewModel
import by.a1.common.content.base.WithAvailabilityState
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.common.content.base.WithPreview
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.ui.pagestate.BindPageToComposable
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.ui.watchAvailability.ActionType
import by.a1.common.ui.watchAvailability.AvailabilityWarning
import by.a1.common.ui.watchAvailability.WatchAvailabilityWarning
import by.a1.common.ui.watchAvailability.getActionType
import by.a1.common.ui.watchAvailability.warningText
import by.a1.smartphone.screens.WatchAvailabilityCallbacks
import by.a1.smartphone.screens.base.LocalRouter
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.playerNew.components.LocalActivity
import by.a1.smartphone.screens.playerNew.state.MinimizableState

/**
 * The default is null, so a read outside a provider gets null. WatchAvailabilityButtonHandler
 * provides both of these locals to its content.
 */
val LocalWatchAvailabilityCallbacks = compositionLocalOf<WatchAvailabilityCallbacks?> { null }
val LocalWatchAvailability = compositionLocalOf<WatchAvailabilityState?> { null }

// Shows the content of a page bound to its page state
@Composable
fun <State, ContentVM> ContentWithNestedViews(
    data: ContentVM,
    stateHandler: PageStateHandler<State>,
    showPlayer: Boolean = false,
    showTitle: Boolean = true,
    showDescription: Boolean = true,
    showBanner: Boolean = false,
    topContent: (@Composable (State, Boolean) -> Unit)? = null,
    bottomContent: (() -> Unit)? = null,
    showFooter: Boolean = true,
    onBack: (@Composable BoxScope.(State, Boolean) -> Unit)? = null,
    padding: Dp = 16.dp,
    Content: @Composable (State) -> Unit,
) where State : WithAvailabilityState,
        State : WithContentIdentity,
        State : WithPreview,
        ContentVM : ViewModel,
        ContentVM : IWatchAvailabilityHandler,
        ContentVM : IRelatedContextViewModel {
    // The lambda receives the page state from the handler, and every display flag is forwarded
    // unchanged.
    BindPageToComposable(stateHandler) { pageState ->
        ContentWithNestedViewsContent(
            model = data,
            showPlayer = showPlayer,
            padding = padding,
            topContent = topContent,
            bottomContent = bottomContent,
            showDescription = showDescription,
            showBanner = showBanner,
            showTitle = showTitle,
            onBack = onBack,
            showFooter = showFooter,
            content = Content,
            pageState = pageState,
        )
    }
}

@Composable
fun <Model : IWatchAvailabilityHandler> WatchAvailabilityButtonHandler(
    vm: Model,
    state: WatchAvailabilityState?,
    contentIdentity: ContentIdentity,
    startPlayingContentImmediatelyIfReady: Boolean,
    arguments: PlayerOverlayArguments?,
    onDismiss: (() -> Unit)? = null,
    promoCodeItem: PromoCodeItem? = null,
    isCompact: Boolean = false,
    padding: Dp = 16.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    // Both casts are unchecked. If the provided activity is not a MainActivity, or the router is
    // not a Router, composition throws ClassCastException.
    val activity = LocalActivity.current as MainActivity
    val router = LocalRouter.current as Router
    // Each emission of the overlay state recomposes this function and restarts every effect keyed
    // on one of its fields.
    val overlayState by activity.overlayPlayerState.collectAsState()
    // When this is true, autoplay stays blocked until the user explicitly plays, the overlay is
    // shown or the content identity changes.
    val userDismissed = remember { mutableStateOf(false) }
    // This is a baseline copy of the overlay's dismiss token. Once the live token differs from it,
    // the overlay is known to have been dismissed since the baseline was taken.
    val lastDismissToken = remember { mutableStateOf(overlayState.dismissToken) }
    val awaitingAgeConfirmation = remember { mutableStateOf(false) }
    val mainContext = activity as Context
    val mainNavController = router.mainNavController

    // The caller's onDismiss is wrapped so that it clears userDismissed first. The wrapper is
    // remembered for each lambda instance.
    val onDismiss =
        onDismiss?.let {
            remember(it) {
                {
                    userDismissed.value = false
                    it()
                }
            }
        }
    // If the caller passes onDismiss, that wrapper becomes onPlay and no overlay is opened.
    // Otherwise the overlay opens only when the content type maps to WATCH or LISTEN.
    val onPlay =
        onDismiss ?:
            remember(contentIdentity, router, arguments) {
                {
                    userDismissed.value = false
                    if (contentIdentity.type.getActionType() in listOf(ActionType.WATCH, ActionType.LISTEN)) {
                        router.showPlayerOverlay(arguments)
                    }
                }
            }
    // The view model is cast to ISubscribeHandler, or to WithEulaAcceptance below, only when the
    // callback runs. A model without that interface therefore fails at click time, not at
    // composition.
    val onPurchase =
        remember(vm, promoCodeItem) {
            { it: Purchasable.Content ->
                (vm as ISubscribeHandler).resolvePaymentAction(it, promoCodeItem, false)
            }
        }
    val onEulaRequired =
        remember(vm) {
            { it: SentenceWithLinks ->
                (vm as WithEulaAcceptance).onEulaAcceptanceRequired(it)
            }
        }
    val onRestart =
        remember(vm) {
            { vm.restartWatchAvailability() }
        }

    // These callbacks are not remembered, so each recomposition creates a new instance for the
    // locals and for the content.
    val callbacks =
        WatchAvailabilityCallbacks(
            mainContext,
            mainNavController,
            onPlay,
            onPurchase,
            onEulaRequired,
            onRestart,
        )

    // Effects read the newest state through this holder without having to restart.
    val updatedAvailability = rememberUpdatedState(state)

    val lifecycle = LocalLifecycleOwner.current

    val startPlayingIfReady = remember { mutableStateOf(startPlayingContentImmediatelyIfReady) }

    // Because the key is Unit, this effect starts once. repeatOnLifecycle reruns the block on
    // every resume and cancels it below RESUMED. Autoplay is armed again only if it was requested,
    // the user has not dismissed, the overlay is not Shown and the token still matches the
    // baseline. The view model is asked to restart the availability check on every resume.
    LaunchedEffect(Unit) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            if (startPlayingContentImmediatelyIfReady && !userDismissed.value) {
                userDismissed.value = false
                if (
                    overlayState.minimizableState !is MinimizableState.Shown &&
                    overlayState.dismissToken == lastDismissToken.value
                ) {
                    startPlayingIfReady.value = true
                }
            }
            vm.restartWatchAvailability()
        }
    }

    // This holds the state seen on the previous run of the effect below, so autoplay arms only on
    // a transition into ready, not while the state stays ready.
    val prevState = remember { mutableStateOf(state) }

    LaunchedEffect(updatedAvailability.value, overlayState.minimizableState, overlayState.dismissToken) {
        val current = updatedAvailability.value
        val prev = prevState.value
        // An adult check is remembered, so that the later ReadyToWatch state can be recognised as
        // the result of the user confirming their age.
        if (current is WatchAvailabilityState.AdultCheckRequired) {
            awaitingAgeConfirmation.value = true
        }

        // For example, the sequence AdultCheckRequired then ReadyToWatch clears the flag, marks
        // the content dismissed and disarms autoplay. Confirming age therefore does not start
        // playback on its own.
        if (
            current is WatchAvailabilityState.ReadyToWatch &&
            awaitingAgeConfirmation.value
        ) {
            awaitingAgeConfirmation.value = false
            userDismissed.value = true
            startPlayingIfReady.value = false
        }

        // For example, with autoplay requested, the overlay Hidden, prev null, current ready, no
        // dismissal and a matching token, autoplay is armed. If prev was already ReadyToWatch,
        // nothing changes.
        val shouldTryPlay =
            startPlayingContentImmediatelyIfReady &&
            overlayState.minimizableState is MinimizableState.Hidden &&
            current != null && isReadyToWatch(current) &&
            prev !is WatchAvailabilityState.ReadyToWatch &&
            !userDismissed.value &&
            overlayState.dismissToken == lastDismissToken.value

        if (shouldTryPlay) {
            startPlayingIfReady.value = true
        }
        prevState.value = current
    }

    // When the overlay becomes Shown, autoplay is disarmed so it cannot fire twice, and the
    // dismissal flag is cleared so the next close is tracked anew.
    LaunchedEffect(overlayState.minimizableState) {
        if (overlayState.minimizableState is MinimizableState.Shown) {
            startPlayingIfReady.value = false
            userDismissed.value = false
        }
    }

    // A changed token means the overlay was closed. The new token is recorded and autoplay is
    // blocked so the content does not reopen by itself.
    LaunchedEffect(overlayState.dismissToken) {
        val token = overlayState.dismissToken
        if (token != lastDismissToken.value) {
            lastDismissToken.value = token
            userDismissed.value = true
            startPlayingIfReady.value = false
        }
    }

    // This also runs on first composition. For new content it resets the per-content flags and
    // re-baselines the token, so an earlier dismissal does not block the new item.
    LaunchedEffect(contentIdentity) {
        userDismissed.value = false
        lastDismissToken.value = overlayState.dismissToken
        awaitingAgeConfirmation.value =
            updatedAvailability.value is WatchAvailabilityState.AdultCheckRequired
        startPlayingIfReady.value = startPlayingContentImmediatelyIfReady
    }

    // Recreated only when minimizableState or contentIdentity changes. The reads inside are State reads, so
    // derivedStateOf tracks availability and the autoplay flag. Hidden: true when not ready or
    // autoplay is not armed. Shown: false only when the overlay holds this same identity and it is
    // ready.
    val canPlay by remember(overlayState.minimizableState, contentIdentity) {
        derivedStateOf {
            when (overlayState.minimizableState) {
                is MinimizableState.Hidden ->
                    !isReadyToWatch(updatedAvailability.value) || !startPlayingIfReady.value
                is MinimizableState.Shown -> {
                    val contentStatus = overlayState.playerContent
                    contentStatus?.contentIdentity != contentIdentity ||
                        !isReadyToWatch(updatedAvailability.value)
                }
            }
        }
    }

    // This is the only place autoplay fires onPlay. It runs again when any of its four keys
    // changes, and startPlayingIfReady stays true until the Shown effect or a dismissal clears it.
    LaunchedEffect(
        startPlayingIfReady.value,
        updatedAvailability.value,
        overlayState.dismissToken,
        userDismissed.value,
    ) {
        if (
            startPlayingIfReady.value &&
            isReadyToWatch(updatedAvailability.value) &&
            !userDismissed.value &&
            overlayState.dismissToken == lastDismissToken.value
        ) {
            callbacks.onPlay()
        }
    }

    val isCasting = overlayState.isCastingActive

    // Descendants that read LocalWatchAvailabilityCallbacks or LocalWatchAvailability get the
    // values from this call.
    CompositionLocalProvider(
        LocalWatchAvailabilityCallbacks provides callbacks,
        LocalWatchAvailability provides updatedAvailability.value,
    ) {
        // The call returns a composable lambda, which the trailing parentheses invoke at once.
        // canPlay is wrapped so the button reads its latest value.
        WatchAvailabilityButtonContent(
            updatedAvailability = updatedAvailability,
            contentIdentity = contentIdentity,
            watchAvailabilityCallbacks = callbacks,
            isChromecastPlaying = isCasting,
            watchedBefore = false,
            bottomPadding = padding,
            isAvailabilityButtonShown = rememberUpdatedState(canPlay),
            content = content,
        )()
    }
}

@Composable
fun <Model : IWatchAvailabilityHandler> WatchAvailabilityWarningHandler(
    vm: Model,
    state: WatchAvailabilityState?,
    content: @Composable BoxScope.() -> Unit,
) {
    val activity = LocalActivity.current
    val context = LocalContext.current
    // This shadows the parameter, so the code below reads the newest state through the holder.
    val state = rememberUpdatedState(state)
    val overlayState by activity.overlayPlayerState.collectAsState()
    // The warning is recomputed when the state value or the overlay state changes. It is null when
    // the state is null.
    val warning by
        remember(state.value, overlayState) {
            derivedStateOf {
                state.value?.let { it.warningText(context.resources) }
            }
        }
    // A null warning also counts as a warning here. When the state is null, though, the let below
    // draws nothing.
    val hasWarning by remember(warning) {
        derivedStateOf { warning != AvailabilityWarning.Empty }
    }
    // The warning is composed after the content, so it is drawn on top, anchored at the top start
    // corner.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        content()
        when (hasWarning) {
            true -> state.value?.let { WatchAvailabilityWarning(availabilityState = it) }
            else -> {}
        }
    }
}

@Composable
fun CollapsibleContent(content: @Composable (visible: Boolean) -> Unit) {
    // The content starts expanded, and each click anywhere on the box flips the flag. The content
    // decides what to hide when it receives false.
    var expanded by remember { mutableStateOf(true) }

    Box(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { expanded = !expanded },
        contentAlignment = Alignment.TopStart,
    ) {
        content(expanded)
    }
}

@Composable
fun FavoriteSwitch(modifier: Modifier = Modifier, isActive: Boolean, onClick: () -> Unit) {
    // Switch passes the new value, but this adapter ignores it and calls onClick with no
    // arguments.
    Switch(
        modifier = modifier,
        isActive = isActive,
        turnedOffIcon = Icons.Rounded.BookmarkBorder,
        turnedOnIcon = Icons.Rounded.Bookmark,
        onClick = remember(onClick) { { _: Boolean -> onClick() } },
    )
}

@Composable
fun Switch(
    modifier: Modifier = Modifier,
    isActive: Boolean,
    turnedOffIcon: ImageVector,
    turnedOnIcon: ImageVector,
    onClick: (Boolean) -> Unit,
) {
    // The callback receives the negated current value. For example, isActive true gives
    // onClick(false).
    val turn = remember(onClick, isActive) { { onClick(!isActive) } }

    IconButton(modifier = modifier, onClick = turn) {
        // The content description is an empty string.
        Icon(imageVector = if (isActive) turnedOnIcon else turnedOffIcon, "")
    }
}
