/*
 * Lists the navigation actions available from the series downloads screen. Each one passes
 * straight through to the matching action on NavigationGraphDirections and forwards its arguments
 * unchanged.
 */
package by.a1.smartphone.screens.downloads.series

import androidx.navigation.NavDirections

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * The private constructor prevents instances, so these actions are reached only through the
 * companion object.
 */
class DownloadSeriesFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * When called with just an id, this forwards false for visibleBottomNavigation and null
         * for collection to the graph-level action.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId, visibleBottomNavigation, collection)

        /**
         * Only title, type, cardsContext and contentTypes are required. The two flags default to
         * false and recommendationContext defaults to null before everything is forwarded.
         */
        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext, contentTypes, visibleBottomNavigation,
                isNavigationPage, recommendationContext)

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections = NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
