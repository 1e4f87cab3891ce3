/*
 * Rewrites a URI into an app deeplink, and tells whether navigation is at a tab root.
 */
package by.a1.common.utils

import android.net.Uri
import androidx.navigation.NavController

fun Uri.buildAppDeeplink(appDeeplinkScheme: String): Uri {
    val scheme = scheme?.takeIf { it.isNotEmpty() && !it.equals(appDeeplinkScheme, true) }
        ?: "rosing"

    val (host, path) = if (!authority.isNullOrBlank() || pathSegments.size <= 0) listOf(
        authority.orEmpty(),
        path
    ) else listOf(pathSegments[0], pathSegments.drop(1).joinToString("/"))

    return Uri.Builder().scheme(scheme).authority(host).path(path).apply {
        queryParameterNames.forEach { n -> appendQueryParameter(n, getQueryParameter(n)) }
    }.build().normalizeScheme()
}

/** Whether the current destination is a menu page, the root of its tab. */
fun NavController.isCurrentDestinationAtTop(): Boolean =
    currentDestination?.id?.let { it.toIndex() >= 0 } == true
