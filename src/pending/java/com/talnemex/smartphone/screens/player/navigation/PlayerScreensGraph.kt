/*
 * Hosts the full-screen player and provides a helper for deep-link navigation. The composable
 * keeps one FullScreenPlayerViewModel, passes each router navigation event to it, and shows the
 * overlay only while the router reports the bottom bar as visible. The NavController extension
 * matches a URI against the graph, merges arguments, attaches an intent describing the request and
 * then navigates by reflection.
 */
package com.talnemex.smartphone.screens.player.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.player.fullscreen.FullScreenPlayerViewModel
import com.talnemex.smartphone.screens.player.fullscreen.PlayerOverlay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import overlay.PlayerOverlayState
import pip.PipHelper
import toothpick.ktp.KTP
import viewmodel.ViewModelFactory

@Composable
fun PlayerScreensGraph(
    pipHelper: PipHelper?,
    router: Router,
    onBackPressedEvent: Flow<Unit>,
    minimizePlayerEvent: Flow<Unit>,
    bottomOffsetFlow: Flow<Int>,
    onPlayerOverlayStateChanged: (PlayerOverlayState) -> Unit,
) {

    // The factory runs only when the owner has no stored FullScreenPlayerViewModel yet, so
    // recompositions reuse the same instance.
    val model = viewModel<FullScreenPlayerViewModel>(
        factory = ViewModelFactory {
            FullScreenPlayerViewModel(scope = KTP.openRootScope())
        }
    )

    // The Unit key starts this collection once per entry into composition; collectLatest cancels
    // an unfinished handling of the previous event when a new one arrives.
    LaunchedEffect(Unit) {
        router.navigationEvents.collectLatest {
            model.showContent(it)
        }
    }

    // When this is false the overlay leaves composition entirely rather than being hidden.
    if (router.bottomBarVisible.value) {
        PlayerOverlay(
            pipHelper = pipHelper,
            model = model,
            onBackPressedEvent = onBackPressedEvent,
            bottomOffsetFlow = bottomOffsetFlow,
            minimizePlayerEvent = minimizePlayerEvent,
            onPlayerOverlayStateChanged = onPlayerOverlayStateChanged,
            router = router,
        )
    }
}

fun NavController.navigateDeepLink(
    uri: Uri,
    args: Bundle?,
    navOptions: NavOptions?
) {
    val request = NavDeepLinkRequest
        .Builder
        .fromUri(uri)
        .build()
    // A URI that matches no deep link in the graph returns without navigating.
    val match = graph.matchDeepLink(request) ?: return
    val destination = match.destination
    val arguments = match.matchingArgs?.apply {
        if (args != null) {
            putAll(args)
        }
    }
    // Destination defaults are added for any missing keys; the empty-bundle fallback ensures the
    // intent below always has a bundle to go into.
    val finalArgs = destination.addInDefaultArgs(arguments) ?: Bundle()
    val intent = Intent()
    intent.setDataAndType(request.uri, request.mimeType)
    intent.action = request.action
    // Destinations can read the original URI, MIME type and action from the bundle under this key.
    finalArgs.putParcelable(NavController.KEY_DEEP_LINK_INTENT, intent)
    // Without caller options, popping up to and including the destination's id removes an existing
    // copy before the new one is pushed.
    val options = navOptions ?: NavOptions.Builder()
        .setPopUpTo(destination.id, true).build()

    // Calls the controller's internal navigate(destination, args, options, extras) via reflection.
    NavController::class.java.getDeclaredMethod(
        "Q",
        NavDestination::class.java,
        Bundle::class.java,
        NavOptions::class.java,
        Navigator.Extras::class.java
    ).apply {
        // The target method is not public, so access must be enabled before invoking; extras are
        // passed as null.
        isAccessible = true
    }.invoke(this, destination, finalArgs, options, null)
}
