/*
 * Lists the navigation actions offered from the match details screen. Every function forwards its
 * arguments unchanged, in the same order, to the matching NavigationGraphDirections function, so
 * these are graph-wide actions reachable from here. The constructor is private, so callers use
 * only the companion functions.
 */
package by.a1.smartphone.screens.matchDetails

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

public class MatchDetailsFragmentDirections private constructor() {
    public companion object {
        public fun actionSubscriptionsAndPayments(): NavDirections =
                NavigationGraphDirections.actionSubscriptionsAndPayments()

        public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * Only collectionId must be given. The defaults written here, false and null, are what get
         * forwarded when the caller omits the others.
         */
        public fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
                visibleBottomNavigation, collection)

        /**
         * title, type, cardsContext and contentTypes are required. Omitted trailing arguments
         * reach the graph action as false, false and null, matching the order of the forwarding
         * call.
         */
        public fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
                contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

        public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        public fun toDeleteAccountDescriptionFragment(): NavDirections = NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
