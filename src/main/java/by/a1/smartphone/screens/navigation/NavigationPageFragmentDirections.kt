/*
 * Lists the navigation actions a navigation page can start. Each one forwards its arguments
 * unchanged to the matching factory in NavigationGraphDirections and returns that NavDirections.
 * The private constructor leaves the companion functions as the only entry points. They keep no
 * state, so they may be called in any order.
 */
package by.a1.smartphone.screens.navigation

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class NavigationPageFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections =
            NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * Only collectionId is required, and it may be null. Callers that pass just an id get
         * visibleBottomNavigation false and a null collection.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
                visibleBottomNavigation, collection)

        /**
         * Only title, type, cardsContext and contentTypes are required. By default the target
         * shows no bottom navigation, is not marked as a navigation page and has no recommendation
         * context.
         */
        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
                contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections =
            NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
