/*
 * Registers three video-on-demand detail destinations, each with one required string id declared
 * in its arguments and deep links from navDeepLinks. Each reads its id from the back stack entry
 * and composes a details screen with the given navController. Series and Episodes share
 * SeriesDetailsScreen and differ only in which of its two ids is non-null.
 */
package by.a1.androidTv.screens.main.navigation.destinations

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import by.a1.androidTv.newscreens.voddetails.movie.ui.MovieDetailsScreen
import by.a1.androidTv.newscreens.voddetails.series.ui.SeriesDetailsScreen
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.navDeepLinks

/**
 * Навигация: фильмы, сериалы, эпизоды
 */
fun NavGraphBuilder.vodDestinations(
    navController: NavHostController,
) {
    composable(
        route = EntertainmentRoute.Movies.routeName,
        arguments = listOf(
            navArgument("movieId") {
                type = NavType.StringType
            },
        ),
        deepLinks = navDeepLinks(EntertainmentRoute.Movies),
    ) { backStackEntry ->
        val movieId = backStackEntry.arguments?.getString("movieId") ?: ""
        // movieId falls back to an empty string, so MovieDetailsScreen is composed even without
        // arguments, unlike the two routes below.
        MovieDetailsScreen(navController,movieId)
    }

    composable(
        route = EntertainmentRoute.Series.routeName,
        arguments = listOf(
            navArgument("seriesId") {
                type = NavType.StringType
            },
        ),
        deepLinks = navDeepLinks(EntertainmentRoute.Series),
    ) { backStackEntry ->
        val seriesId = backStackEntry.arguments?.getString("seriesId")
        // A null seriesId composes nothing; otherwise episodeId is passed as null.
        seriesId?.let { SeriesDetailsScreen(navController, seriesId = seriesId, episodeId = null) }

    }

    composable(
        route = EntertainmentRoute.Episodes.routeName,
        arguments = listOf(
            navArgument("episodeId") {
                type = NavType.StringType
            },
        ),
        deepLinks = navDeepLinks(EntertainmentRoute.Episodes),
    ) { backStackEntry ->
        val episodeId = backStackEntry.arguments?.getString("episodeId")
        // The mirror of Series: seriesId is null, and a null episodeId composes nothing.
        episodeId?.let { SeriesDetailsScreen(navController, seriesId = null, episodeId = episodeId) }
    }

}
