/*
 * Offers the navigation actions reachable from the EPG page as static factory functions. Each one
 * forwards its arguments unchanged to the matching NavigationGraphDirections function, so this
 * class holds no destination ids of its own. The private constructor leaves the companion as the
 * only entry point.
 */
package by.a1.smartphone.screens.epg

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class EpgPageFragmentDirections private constructor() {
    public companion object {
        public fun actionSubscriptionsAndPayments(): NavDirections =
            NavigationGraphDirections.actionSubscriptionsAndPayments()

        public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * collectionId may be null and collection defaults to null, so a caller can pass just an
         * id. Omitting everything but the id also keeps the bottom navigation hidden.
         */
        public fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null,
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId, visibleBottomNavigation, collection)

        /**
         * Arguments are forwarded by position, so the order must match
         * NavigationGraphDirections.actionCardsFragment. Swapping visibleBottomNavigation and
         * isNavigationPage would still compile, because both are Boolean.
         */
        public fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null,
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(
            title,
            type,
            cardsContext,
            contentTypes,
            visibleBottomNavigation,
            isNavigationPage,
            recommendationContext
        )

        public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        public fun toDeleteAccountDescriptionFragment(): NavDirections =
            NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
