/*
 * Hosts the full-screen player in Compose and adds deep-link navigation helpers for NavController.
 * PlayerScreensGraph builds a FullScreenPlayerViewModel and feeds it play configs from the router.
 * It combines the model's overlay state with swipe progress into a MinimizableState and passes
 * everything to PlayerOverlay. NavController.navigate turns a route into a URI for handleDeeplink,
 * which matches it against the graph, merges arguments, attaches a deep-link Intent and calls the
 * private destination overload.
 */
package by.a1.smartphone.screens.player.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.material.rememberSwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import by.a1.smartphone.R
import by.a1.smartphone.features.player.pip.PipHelper
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.player.MinimizableState
import by.a1.smartphone.screens.player.PlayerOverlayState
import by.a1.smartphone.screens.player.fullscreen.FullScreenPlayerViewModel
import by.a1.smartphone.screens.player.fullscreen.PlayerOverlay
import by.a1.smartphone.screens.player.fullscreen.PlayerSwipeableState
import com.talnemex.mvvm.factory.ViewModelFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import toothpick.ktp.KTP

@Composable
fun PlayerScreensGraph(
    helper: PipHelper?,
    router: Router,
    onBackPressedEvent: Flow<Unit>,
    minimizePlayerEvent: Flow<Unit>,
    bottomOffsetFlow: Flow<Int>,
    onPlayerOverlayStateChanged: (PlayerOverlayState) -> Unit
) {
    // remember keeps one factory lambda across recompositions, and viewModel reuses a stored
    // instance, so the lambda runs only when no model exists yet.
    val factory = ViewModelFactory(remember { { FullScreenPlayerViewModel(KTP.openRootScope()) } })

    val playerViewModel: FullScreenPlayerViewModel = viewModel(factory = factory)

    LaunchedEffect(Unit) {

        // collectLatest cancels an unfinished showContent call when a newer play config arrives.
        router.playerArgumentsEventFlow.collectLatest { playConfig ->
            playerViewModel.showContent(playConfig)
        }
    }

    val swipableState = rememberSwipeableState(PlayerSwipeableState.COLLAPSED)

    val overlayState by playerViewModel.playerOverlayScreenState.collectAsState()

    // The UI state depends on both sources: no content status means Hidden, whatever the swipe
    // position.
    val minimizableState = when {
        // Hidden state
        overlayState.contentWithAvailabilityState.contentStatus == null -> MinimizableState.Hidden
        // Shown state: find out the slide direction and swipe progress fraction
        else -> {
            val slideDirection = when (swipableState.progress.to) {
                PlayerSwipeableState.EXPANDED -> MinimizableState.Shown.Expanded
                else -> MinimizableState.Shown.Collapsed
            }

            // Any fraction below 1 is mid-swipe. For example, a fraction of 0.4 heading to
            // EXPANDED yields Transition(0.4, Expanded). Only a finished swipe yields the bare
            // direction.
            if (swipableState.progress.fraction != 1f) {
                MinimizableState.Shown.Transition(swipableState.progress.fraction, slideDirection)
            } else {
                slideDirection
            }
        }
    }

    val playableContentId = overlayState.contentWithAvailabilityState.playableContentInfo?.content?.identity

    // This effect reruns whenever the playable content identity changes, including to or from
    // null.
    LaunchedEffect(playableContentId) {
        when {
            // The player expands when it is collapsed, or when no animation is running. The effect
            // skips only if an animation is already in progress from a non-collapsed state.
            minimizableState is MinimizableState.Shown.Collapsed || !swipableState.isAnimationRunning -> {
                swipableState.animateTo(PlayerSwipeableState.EXPANDED)
            }
        }
    }

    val playerVisible = router.playerVisibility.value

    // The view model and effects stay active while the player is hidden. Only PlayerOverlay leaves
    // composition.
    when {
        playerVisible -> {
            PlayerOverlay(helper, playerViewModel, onBackPressedEvent, bottomOffsetFlow, minimizePlayerEvent, onPlayerOverlayStateChanged,
                router,
                swipableState, overlayState, minimizableState)
        }
    }
}

fun NavController.navigate(
    route: String,
    args: Bundle? = null,
    navOptions: NavOptions? = NavOptions.Builder()
        .setEnterAnim(R.anim.nav_default_enter_anim)
        .setExitAnim(R.anim.nav_default_exit_anim)
        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
        .build(),
) {
    // Wraps the route string in the URI form that the graph's deep links match against.
    val uri = Uri.parse(NavDestination.createRoute(route))
    handleDeeplink(uri, args, navOptions)
}

fun NavController.handleDeeplink(
    uri: Uri,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
) {
    val request = NavDeepLinkRequest.Builder
        .fromUri(uri)
        .build()


    // A route with no matching destination is dropped silently, with no navigation.
    val match = graph.matchDeepLink(request) ?: return

    val destination = match.destination

    val matchingArgs = match.matchingArgs

    if (matchingArgs != null && args != null) {
        // putAll lets caller args overwrite values parsed from the URI when keys collide. Caller
        // args are ignored if the match carried no arguments.
        matchingArgs.putAll(args)
    }

    // If adding defaults yields null, an empty Bundle is used so the intent can still be attached.
    val bundle = destination.addInDefaultArgs(matchingArgs) ?: Bundle()

    val intent = Intent().apply {
        setDataAndType(request.uri, request.mimeType)
        action = request.action
    }

    bundle.putParcelable(
        NavController.KEY_DEEP_LINK_INTENT,
        intent
    )

    // The default used by navigate passes animations, so popping up to the destination inclusively
    // only happens when navOptions is explicitly null.
    val options = navOptions ?: NavOptions.Builder()
        .setPopUpTo(destination.id, true).build()

    // The destination-based navigate overload is private, so it is reached via reflection
    NavController::class.java.getDeclaredMethod(
        "navigate",
        NavDestination::class.java,
        Bundle::class.java,
        NavOptions::class.java,
        Navigator.Extras::class.java
    ).apply {
        isAccessible = true
        // No Navigator.Extras are passed.
        invoke(this@handleDeeplink, destination, bundle, options, null)
    }
}
