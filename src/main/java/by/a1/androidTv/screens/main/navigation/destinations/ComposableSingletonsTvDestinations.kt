package by.a1.androidTv.screens.main.navigation.destinations

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.screens.eventinfo.EventDetails
import by.a1.androidTv.screens.eventinfo.data.EventDetailsScreeData
import by.a1.androidTv.screens.main.navigation.ui.DummyPage

// Screen content of the TV destinations, built from the back stack entry's arguments or saved state
internal object ComposableSingletonsTvDestinations {

    // Shows nothing when no event details data was saved
    @JvmField
    public var eventDetailsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val eventDetailsScreeData = backStackEntry.savedStateHandle.get<EventDetailsScreeData>("event_details_screen_data")
        if (eventDetailsScreeData != null) {
            // A null eventId is turned into an empty string, so EventDetails always gets a
            // non-null id.
            EventDetails(
                eventId = eventDetailsScreeData.eventId ?: "",
            )
        }
    }

    // Shows nothing when the "pageId" argument is missing
    @JvmField
    public var epgContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val pageId = backStackEntry.arguments?.getString("pageId")
        if (pageId != null) {
            // The page id becomes the dummy page title, with "epg" as the main item title.
            DummyPage(pageId = pageId, pageName = "epg")
        }
    }
}
