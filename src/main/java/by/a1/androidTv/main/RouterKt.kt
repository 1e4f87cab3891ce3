package by.a1.androidTv.main

import android.net.Uri
import androidx.core.net.toUri
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

/**
 * Navigate with args stored in SavedStateHandle of the new back stack entry.
 */
internal fun NavController.navigateWithArgs(
    route: String,
    navOptions: NavOptions?,
    extras: Navigator.Extras?,
    args: List<Pair<String, Any?>>?,
) {
    if (args.isNullOrEmpty()) {
        navigate(route, navOptions, extras)
    } else {
        // Args are written after navigate so they land on the entry it just pushed; null or empty
        // args skip the writes.
        navigate(route, navOptions, extras)
        args.forEach { (key, value) ->
            currentBackStackEntry?.savedStateHandle?.set(key, value)
        }
    }
}

/**
 * The deep link as the graph declares it, "<scheme>://path": a "/path" or "path" without a scheme
 * gets the app scheme, and "<scheme>:path" without "//" (home-screen programs) gets the "//".
 */
internal fun resolveDeeplink(uri: Uri, appDeeplinkScheme: String): Uri = when {
    uri.scheme == null -> "$appDeeplinkScheme://${uri.toString().trimStart('/')}".toUri()
    uri.isOpaque -> "${uri.scheme}://${uri.schemeSpecificPart}".toUri()
    else -> uri
}
