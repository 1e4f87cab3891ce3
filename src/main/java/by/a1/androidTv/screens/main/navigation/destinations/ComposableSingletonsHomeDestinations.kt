package by.a1.androidTv.screens.main.navigation.destinations

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.newscreens.newcollections.personcards.PersonCardsCollectionPage
import by.a1.androidTv.screens.main.navigation.ui.DummyPage
import by.a1.androidTv.screens.webview.InternalWebViewScreen
import by.a1.androidTv.screens.webview.LinkData
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

// Screen content of the home destinations, built from the back stack entry's arguments or saved state
internal object ComposableSingletonsHomeDestinations {

    // Shows nothing when the "pageId" argument is missing
    @JvmField
    public var downloadsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val pageId = backStackEntry.arguments?.getString("pageId")
        if (pageId != null) {
            // The page id doubles as the dummy page title, with "downloads" as the main item
            // title.
            DummyPage(pageId = pageId, pageName = "downloads")
        }
    }

    // The link data is saved under the qualified class name of LinkData
    @JvmField
    public var webViewContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val linkData = backStackEntry.savedStateHandle.get<LinkData>(LinkData::class.qualifiedName!!)
        if (linkData != null) {
            // Only a saved LinkData opens the web view. Otherwise the destination stays blank.
            InternalWebViewScreen(linkData)
        }
    }

    /**
     * Unlike the other home destinations, there is no null check here, so
     * PersonCardsCollectionPage receives null when "single_collection_screen_data" was not saved.
     */
    @JvmField
    public var peopleCollectionContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val collectionScreenData = entry.savedStateHandle.get<SingleCollectionScreenData>("single_collection_screen_data")
        PersonCardsCollectionPage(collectionScreenData)
    }
}
