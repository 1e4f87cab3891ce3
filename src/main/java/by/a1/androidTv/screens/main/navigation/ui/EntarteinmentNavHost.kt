/*
 * Hosts the entertainment section's navigation graph on a gradient background, and closes a
 * screen-load performance span each time a new back stack entry becomes current.
 * EntertainmentNavHost first installs the span collector. It then builds the enter and exit
 * transition lambdas and an animated start inset, and registers the home, collections, tv and vod
 * destinations. A span is recorded only when the current entry's saved state holds a Long under
 * "perf_nav_start_uptime".
 */
package by.a1.androidTv.screens.main.navigation.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.helper.animation.createEnterTransition
import by.a1.androidTv.newscreens.helper.animation.createExitTransition
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.destinations.collectionsDestinations
import by.a1.androidTv.screens.main.navigation.destinations.homeDestinations
import by.a1.androidTv.screens.main.navigation.destinations.tvDestinations
import by.a1.androidTv.screens.main.navigation.destinations.vodDestinations
import by.a1.common.performance.PerfStatus
import by.a1.common.performance.PerfTracer
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.backgroundGradient

import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.collectLatest

import toothpick.ktp.KTP

@Composable
private fun CompleteNavigationPerformanceSpans(navController: NavHostController) {
    // The tracer is resolved from the root scope once and kept across recompositions by remember.
    val tracer = remember { KTP.openRootScope().getInstance(PerfTracer::class.java) }
    // Keyed on both navController and tracer, so the collector restarts if either instance
    // changes.
    LaunchedEffect(navController, tracer) {
        // collectLatest cancels the pending awaitFrame when another entry becomes current before a
        // frame is drawn, so a screen skipped that quickly records no span and keeps its key.
        navController.currentBackStackEntryFlow.collectLatest { backStackEntry ->
            val startedAt = backStackEntry.savedStateHandle.get<Long>("perf_nav_start_uptime")
            // A destination with a null route is reported with the route attribute "unknown".
            val route = backStackEntry.destination.route ?: "unknown"

            // Closes the screen load span once the next frame has been drawn
            awaitFrame()

            // The trace is started retroactively at the stored start time and finished at once, so
            // its duration runs from that time to the first frame drawn after the entry became
            // current.
            if (startedAt != null) {
                tracer.startTrace(
                    name = "screen.load",
                    operation = "ui.load",
                    attributes = mapOf("route" to route),
                    startTime = startedAt
                ).finish(PerfStatus.OK)
                // Removing the key stops a later return to this entry, for example after popping
                // back to it, from recording another span with the old start time.
                backStackEntry.savedStateHandle.remove<Long>("perf_nav_start_uptime")
            }
        }
    }
}

@Composable
fun EntertainmentNavHost(
    topPadding: Dp,
    mainRoute: String?,
    tabIndex: Int,
    startRoute: String?,
    navController: NavHostController,
    isFullScreen: Boolean,
    onMainPageForceReloadHandled: (Int) -> Unit,
    onSubscriptionConnected: (String?) -> Unit
) {
    CompleteNavigationPerformanceSpans(navController = navController)
    val isLowRamDevice = LocalLowRamDevice.current
    // A null startRoute falls back to the Main route.
    val startRouteSafe = startRoute ?: EntertainmentRoute.Main.routeName

    // Forward navigation passes true to createEnterTransition and pop navigation passes false,
    // while both exit specs are built the same way.
    val transitionSpec: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        createEnterTransition(true, isLowRamDevice)
    }

    val exitTransitionSpec: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        createExitTransition(isLowRamDevice)
    }

    val popTransitionSpec: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        createEnterTransition(false, isLowRamDevice)
    }

    val popExitTransitionSpec: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        createExitTransition(isLowRamDevice)
    }

    val horizontalStart = topPadding
    // In full screen the inset is NewDimens.fullScreenPadding whatever topPadding is. Otherwise
    // topPadding itself is used as the start inset.
    val targetPadding = if (isFullScreen) NewDimens.fullScreenPadding else horizontalStart

    // On low-RAM devices the inset jumps straight to its new value. Elsewhere it eases over 300
    // ms.
    val animSpec = if (isLowRamDevice) {
        snap<Dp>()
    } else {
        tween<Dp>(durationMillis = 300, easing = FastOutSlowInEasing)
    }

    val animatedPadding by animateDpAsState(
        targetValue = targetPadding,
        animationSpec = animSpec
    )

    // Only the start edge gets the animated inset. The top, end and bottom paddings stay at zero.
    NavHost(
        modifier = Modifier
            .background(backgroundGradient)
            .padding(start = animatedPadding, top = 0.dp, end = 0.dp, bottom = 0.dp),
        navController = navController,
        startDestination = startRouteSafe,
        enterTransition = transitionSpec,
        exitTransition = exitTransitionSpec,
        popEnterTransition = popTransitionSpec,
        popExitTransition = popExitTransitionSpec,
        builder = {
            homeDestinations(
                defaultPageId = mainRoute,
                navController = navController,
                blockIndex = tabIndex,
                onMainPageForceReloadHandled = onMainPageForceReloadHandled,
                onSubscriptionConnected = onSubscriptionConnected
            )
            collectionsDestinations()
            tvDestinations(navController = navController)
            vodDestinations(navController = navController)
        }
    )
}
