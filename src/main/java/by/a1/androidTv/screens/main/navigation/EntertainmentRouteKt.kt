@file:JvmName("EntertainmentRouteKt")

package by.a1.androidTv.screens.main.navigation

import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink

/**
 * Each deep link string becomes one NavDeepLink with that string as its uriPattern, in paths
 * order.
 */
internal fun EntertainmentRoute.buildDeepLinks(): List<NavDeepLink> {
    return deepLinks.map { deepLink ->
        navDeepLink {
            uriPattern = deepLink
        }
    }
}

/** The route object itself, for the callers that name it as `Route.X.instance`. */
val <T : EntertainmentRoute> T.instance: T get() = this

/** The deep links of a route for a graph destination. */
fun deepLinksFor(route: EntertainmentRoute): List<NavDeepLink> = route.buildDeepLinks()

fun navDeepLinks(route: EntertainmentRoute): List<NavDeepLink> = route.buildDeepLinks()
