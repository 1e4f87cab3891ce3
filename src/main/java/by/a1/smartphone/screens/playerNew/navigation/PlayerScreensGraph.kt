/*
 * Hosts the player screens and provides route-based navigation helpers for a NavController. The
 * composable passes all of its arguments unchanged to PlayerHost. navigate turns a route string
 * into a URI with NavDestination.createRoute and hands it to handleDeeplink, using default enter,
 * exit and pop animations. handleDeeplink matches the URI against the graph, merges the caller's
 * arguments and the destination's defaults, attaches an Intent describing the request, then calls
 * NavController's private navigate overload through reflection.
 */
package by.a1.smartphone.screens.playerNew.navigation

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.playerNew.PlayerHost
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import kotlinx.coroutines.flow.Flow

@Composable
fun PlayerScreensGraph(
    router: Router,
    onBackPressedEvent: Flow<Unit>,
    minimizePlayerEvent: Flow<Unit>,
    bottomOffsetFlow: Flow<Int>,
    onPlayerOverlayStateChanged: (PlayerOverlayState) -> Unit,
) {
    PlayerHost(
        router = router,
        onBackPressedEvent = onBackPressedEvent,
        minimizePlayerEvent = minimizePlayerEvent,
        onPlayerOverlayStateChanged = onPlayerOverlayStateChanged,
        bottomOffsetFlow = bottomOffsetFlow,
    )
}

@SuppressLint("RestrictedApi")
internal fun NavController.navigate(
    route: String,
    args: Bundle? = null,
    navOptions: NavOptions? = NavOptions
        .Builder()
        .setEnterAnim(R.anim.nav_default_enter_anim)
        .setExitAnim(R.anim.nav_default_exit_anim)
        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
        .build()
) {
    // The route is converted to the URI form that route-based destinations in the graph are
    // matched against.
    val uri = Uri.parse(NavDestination.createRoute(route))
    handleDeeplink(uri, args, navOptions)
}


@SuppressLint("RestrictedApi")
internal fun NavController.handleDeeplink(
    uri: Uri,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
) {
    val request = NavDeepLinkRequest
        .Builder
        .fromUri(uri)
        .build()
    // If no destination in the graph matches the URI, the call returns without navigating.
    val deepLinkMatch = graph.matchDeepLink(request) ?: return
    val destination = deepLinkMatch.destination
    val matchingArgs = deepLinkMatch.matchingArgs
    val inputArgs = args

    // Caller-supplied arguments are written over the arguments parsed from the URI, so a key
    // present in both takes the caller's value.
    if (matchingArgs != null && inputArgs != null) {
        matchingArgs.putAll(inputArgs)
    }

    // Adds the destination's default values for arguments not supplied; an empty Bundle is used if
    // this yields null.
    val arguments = destination.addInDefaultArgs(matchingArgs) ?: Bundle()

    val intent = Intent()
    intent.setDataAndType(request.uri, request.mimeType)
    intent.action = request.action
    // Storing the Intent under KEY_DEEP_LINK_INTENT lets the destination read the request as it
    // would for a deep link.
    arguments.putParcelable(NavController.KEY_DEEP_LINK_INTENT, intent)

    // Without explicit options, the back stack is popped up to and including this destination, so
    // a new instance replaces an existing one instead of being stacked on it.
    val options = navOptions ?: NavOptions.Builder()
        .setPopUpTo(destination.id, true, false)
        .build()

    // NavController's navigate(destination, args, options, extras) is private, so it is called via reflection
    val navigateMethod = NavController::class.java.getDeclaredMethod(
        "navigate",
        NavDestination::class.java,
        Bundle::class.java,
        NavOptions::class.java,
        Navigator.Extras::class.java
    )

    // Needed because the overload is private; the Navigator extras argument is passed as null.
    navigateMethod.isAccessible = true
    navigateMethod.invoke(this, destination, arguments, options, null)
}
