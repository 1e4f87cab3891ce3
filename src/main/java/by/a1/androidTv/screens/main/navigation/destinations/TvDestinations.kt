/*
 * Registers four TV destinations on the navigation graph, each with deep links built by
 * navDeepLinks from its EntertainmentRoute. Tv and ProgramEvents read their arguments from the
 * back stack entry and call screens directly, handing them the navController passed in.
 * EventDetails and Epg delegate to prebuilt lambdas in ComposableSingletonsTvDestinations. The
 * navController parameter is used only by the first two.
 */
package by.a1.androidTv.screens.main.navigation.destinations

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import by.a1.androidTv.newscreens.tv.ui.NewTvScreen
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.navDeepLinks
import by.a1.androidTv.screens.main.navigation.ui.HandlePlayerContent
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType

/**
 * Навигация: ТВ (эфир), события программы, страница ТВ-программы (Epg), детали события.
 * Часть экранов — [ComposableSingletonsTvDestinations].
 */
fun NavGraphBuilder.tvDestinations(
    navController: NavHostController,
) {
    composable(
        route = EntertainmentRoute.Tv.routeName,
        arguments = listOf(
            navArgument("channelId") {
                type = NavType.StringType
                nullable = true
            },
            navArgument("groupId") {
                type = NavType.StringType
                nullable = true
            },
            navArgument("epgId") {
                type = NavType.StringType
                nullable = true
            },
            navArgument("needPlayFullScreen") {
                type = NavType.BoolType
                // Omitting the flag yields false, while the three ids above may instead be null.
                defaultValue = false
            },
        ),
        deepLinks = navDeepLinks(EntertainmentRoute.Tv),
    ) { backStackEntry ->
        val channelId = backStackEntry.arguments?.getString("channelId")
        // The three ids stay nullable and reach NewTvScreen as given; no fallback value is
        // chosen here.
        val groupId = backStackEntry.arguments?.getString("groupId")
        val epgId = backStackEntry.arguments?.getString("epgId")
        // The ?: false covers a null arguments bundle and matches the declared default.
        val needPlayFullScreen = backStackEntry.arguments?.getBoolean("needPlayFullScreen") ?: false
        // Argument names differ from parameter names: channelId goes to screenTag, groupId to
        // screenName and epgId to contentPath.
        NewTvScreen(navController, screenTag = channelId, screenName = groupId, contentPath = epgId, needPlayFullScreen = needPlayFullScreen)
    }
    composable(
        route = EntertainmentRoute.ProgramEvents.routeName,
        arguments = listOf(
            navArgument("eventId") {
                type = NavType.StringType
            },
        ),
        deepLinks = navDeepLinks(EntertainmentRoute.ProgramEvents),
    ) { backStackEntry ->
        val eventId = backStackEntry.arguments?.getString("eventId")
        // If eventId is null, for instance when arguments is null, nothing is composed for this
        // destination.
        eventId?.let {
            // The raw id is tagged as ContentType.PROGRAM_EVENTS so that HandlePlayerContent
            // receives it as a ContentIdentity.
            HandlePlayerContent(navController, ContentIdentity(it,ContentType.PROGRAM_EVENTS))
        }
    }

    // EventDetails declares no arguments; its screen is eventDetailsContent, while Epg below uses epgContent.
    composable(
        route = EntertainmentRoute.EventDetails.routeName,
        deepLinks = navDeepLinks(EntertainmentRoute.EventDetails),
        content = ComposableSingletonsTvDestinations.eventDetailsContent,
    )

    composable(
        route = EntertainmentRoute.Epg.routeName,
        arguments = listOf(
            navArgument("pageId") {
                // pageId is required: it is non-nullable with no default, so every navigation to
                // Epg must supply it.
                type = NavType.StringType
            },
        ),
        deepLinks = navDeepLinks(EntertainmentRoute.Epg),
        content = ComposableSingletonsTvDestinations.epgContent,
    )
}
