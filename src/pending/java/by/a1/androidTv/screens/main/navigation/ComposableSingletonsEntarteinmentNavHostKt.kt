/*
 * Holds the screen content for six navigation destinations as mutable static composable lambdas,
 * each reading its inputs from a NavBackStackEntry. Inputs come from route arguments or from the
 * entry's saved state handle. When the needed value is missing, the lambda renders nothing.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.screens.epg.EventDetails
import by.a1.androidTv.screens.epg.data.EventDetailsScreeData
import by.a1.androidTv.screens.vodDetails.movie.MovieDetailsScreen
import by.a1.androidTv.screens.vodDetails.series.SeriesDetailsScreen
import by.a1.androidTv.screens.webview.InternalWebViewScreen
import by.a1.androidTv.screens.webview.LinkData

object ComposableSingletonsEntarteinmentNavHostKt {
    /**
     * Reads EventDetailsScreeData stored under "data". A null eventId becomes an empty string, and
     * the same value is passed as both the event id and the program id.
     */
    @JvmField
    var lambda_1: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        backStackEntry.savedStateHandle.get<EventDetailsScreeData>("data")?.let { data ->
            val eventId = data.eventId ?: ""
            val programId = data.eventId ?: ""
            EventDetails(eventId, programId = programId)
        }
    }

    @JvmField
    var lambda_2: @Composable (NavBackStackEntry) -> Unit = { backEntry ->
        backEntry.arguments?.getString("pageId")?.let { pageId -> DummyPage(pageId, "epg") }
    }

    @JvmField
    var lambda_3: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        backStackEntry.arguments?.getString("pageId")?.let { pageId -> DummyPage(pageId, "downloads") }
    }

    /**
     * Autoplay is false when the arguments or the flag are missing; the series lambda below does
     * the same.
     */
    @JvmField
    var lambda_4: @Composable (NavBackStackEntry) -> Unit = { backEntry ->
        backEntry.arguments?.getString("movieId")
            ?.let { MovieDetailsScreen(it, backEntry.arguments?.getBoolean("autoplay") ?: false) }
    }

    @JvmField
    var lambda_5: @Composable (NavBackStackEntry) -> Unit = { backEntry ->
        backEntry.arguments?.getString("seriesId")
            ?.let { SeriesDetailsScreen(it, backEntry.arguments?.getBoolean("autoplay") ?: false) }
    }

    /**
     * The caller must store the data under LinkData's fully qualified class name, the same key
     * read here.
     */
    @JvmField
    var lambda_6: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        backStackEntry.savedStateHandle.get<LinkData>(LinkData::class.qualifiedName!!)?.let { data ->
            InternalWebViewScreen(data)
        }
    }
}
