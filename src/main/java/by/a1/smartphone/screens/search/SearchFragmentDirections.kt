/*
 * Lists the navigation actions the search screen can take. Each one forwards its arguments in
 * order to the same-named action of NavigationGraphDirections, so it returns the app-wide graph's
 * own NavDirections. The private constructor leaves the companion functions as the only way in.
 */
package by.a1.smartphone.screens.search

import androidx.navigation.NavDirections

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class SearchFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * collectionId may be null. With the defaults, actionCollectionFragment("x") forwards
         * ("x", false, null).
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
                visibleBottomNavigation, collection)

        /**
         * Only title, type, cardsContext and contentTypes must be given. The last three default to
         * false, false and null before being passed on by position.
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
