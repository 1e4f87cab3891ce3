/*
 * Registers six destinations on the navigation graph, each keyed by a route name from
 * EntertainmentRoute and reachable through the deep links navDeepLinks builds for that same route.
 * No screen is built here: every content lambda comes from
 * ComposableSingletonsCollectionsDestinations, so this function only binds routes, arguments and
 * deep links to them. Only Collections and CollectionsPage declare arguments; the other four
 * declare none.
 */
package by.a1.androidTv.screens.main.navigation.destinations

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.navDeepLinks

/**
 * Навигация: подборки (список и страницы), рекомендации, «Продолжить просмотр», избранное,
 * карточки продуктов. Сами экраны — [ComposableSingletonsCollectionsDestinations].
 */
fun NavGraphBuilder.collectionsDestinations(
) {
    composable(
        route = EntertainmentRoute.Collections.routeName,
        arguments = listOf(
            navArgument("collectionId") {
                type = NavType.StringType
                // Null is a valid collectionId, unlike pageId below, which is non-nullable and has
                // no default.
                nullable = true
            },
        ),
        deepLinks = navDeepLinks(EntertainmentRoute.Collections),
        content = ComposableSingletonsCollectionsDestinations.collectionsContent,
    )

    // CollectionsPage needs a pageId string on every navigation, because the argument is neither
    // nullable nor defaulted.
    composable(
        route = EntertainmentRoute.CollectionsPage.routeName,
        arguments = listOf(
            navArgument("pageId") { type = NavType.StringType },
        ),
        deepLinks = navDeepLinks(EntertainmentRoute.CollectionsPage),
        content = ComposableSingletonsCollectionsDestinations.collectionsPageContent,
    )

    // Each route is bound to its own lambda by name; swapping names swaps which screen a route
    // shows.
    composable(
        route = EntertainmentRoute.Recommendations.routeName,
        deepLinks = navDeepLinks(EntertainmentRoute.Recommendations),
        content = ComposableSingletonsCollectionsDestinations.recommendationsContent,
    )

    // ContinueWatching, Favorites and ProductCards follow the same argument-free pattern as
    // Recommendations above.
    composable(
        route = EntertainmentRoute.ContinueWatching.routeName,
        deepLinks = navDeepLinks(EntertainmentRoute.ContinueWatching),
        content = ComposableSingletonsCollectionsDestinations.continueWatchingContent,
    )

    composable(
        route = EntertainmentRoute.Favorites.routeName,
        deepLinks = navDeepLinks(EntertainmentRoute.Favorites),
        content = ComposableSingletonsCollectionsDestinations.favoritesContent,
    )

    composable(
        route = EntertainmentRoute.ProductCards.routeName,
        deepLinks = navDeepLinks(EntertainmentRoute.ProductCards),
        content = ComposableSingletonsCollectionsDestinations.productCardsContent,
    )
}
