@file:JvmName("EntertainmentRouteKt")

package by.a1.androidTv.screens.main.navigation

import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink

/**
 * Each deep link string becomes one NavDeepLink with that string as its uriPattern, in paths
 * order.
 */
internal fun EntertainmentRoute.buildDeepLinks(): List<NavDeepLink> {
    return getDeepLinks().map { deepLink ->
        navDeepLink {
            uriPattern = deepLink
        }
    }
}
