package by.a1.androidTv.screens.main.navigation.destinations

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.newscreens.newcollections.collections.NewCollectionsPage
import by.a1.androidTv.newscreens.newcollections.continuewatching.ContinueWatchingCollectionPage
import by.a1.androidTv.newscreens.newcollections.favorites.FavoritesCollectionPage
import by.a1.androidTv.newscreens.newcollections.products.ProductsCollectionPage
import by.a1.androidTv.newscreens.newcollections.recommendations.RecommendationsCollectionPage
import by.a1.androidTv.newscreens.newcollections.single.NewSingleCollectionsPage
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

// Screen content of the collection destinations, built from the back stack entry's arguments or saved state
internal object ComposableSingletonsCollectionsDestinations {

    // Shows nothing when the "collectionId" argument is missing
    @JvmField
    public var collectionsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val collectionId = entry.arguments?.getString("collectionId")
        if (collectionId != null) {
            // The route argument is passed unchanged as the collection id.
            NewCollectionsPage(
                collectionId = collectionId
            )
        }
    }

    // Shows nothing when the "pageId" argument is missing
    @JvmField
    public var collectionsPageContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val pageId = backStackEntry.arguments?.getString("pageId")
        if (pageId != null) {
            NewSingleCollectionsPage(collectionId = pageId)
        }
    }

    /**
     * Reads the screen data under "single_collection_screen_data" without a null check, so a
     * missing entry reaches RecommendationsCollectionPage as null. The key must match the one the
     * navigating side writes.
     */
    @JvmField
    public var recommendationsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val collectionScreenData = entry.savedStateHandle.get<SingleCollectionScreenData>("single_collection_screen_data")
        RecommendationsCollectionPage(collectionScreenData)
    }

    /**
     * Same key and null pass-through as the recommendations destination.
     * ContinueWatchingCollectionPage receives null when nothing was saved.
     */
    @JvmField
    public var continueWatchingContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val collectionScreenData = entry.savedStateHandle.get<SingleCollectionScreenData>("single_collection_screen_data")
        ContinueWatchingCollectionPage(collectionScreenData)
    }

    /**
     * Same saved-state lookup. FavoritesCollectionPage gets null when the key is absent.
     */
    @JvmField
    public var favoritesContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val collectionScreenData = entry.savedStateHandle.get<SingleCollectionScreenData>("single_collection_screen_data")
        FavoritesCollectionPage(collectionScreenData)
    }

    /**
     * Same saved-state lookup. ProductsCollectionPage gets null when the key is absent.
     */
    @JvmField
    public var productCardsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val collectionScreenData = backStackEntry.savedStateHandle.get<SingleCollectionScreenData>("single_collection_screen_data")
        ProductsCollectionPage(collectionScreenData)
    }
}
