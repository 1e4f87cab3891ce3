/*
 * Provides the navigation actions for the downloads list screen by forwarding each call to
 * NavigationGraphDirections, so these routes match the ones defined there. The defaults declared
 * here are passed through unchanged.
 */
package by.a1.smartphone.screens.downloads.list

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * The private constructor stops instances from being made, so callers can only use the companion
 * functions.
 */
class DownloadsFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.actionSubscriptionsAndPayments()
        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()
        
        /**
         * With only collectionId given, this forwards visibleBottomNavigation = false and
         * collection = null.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId, visibleBottomNavigation, collection)
        
        /**
         * contentTypes is passed through as the same array reference, and both boolean flags
         * default to false.
         */
        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext, contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)
        
        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()
        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()
        fun toDeleteAccountDescriptionFragment(): NavDirections = NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
