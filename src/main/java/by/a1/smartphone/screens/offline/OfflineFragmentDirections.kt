/*
 * Supplies the offline screen's navigation actions as factory functions that each forward to the
 * global action of the same name in NavigationGraphDirections and return its NavDirections
 * unchanged. Callers never build actions themselves. Defaults declared here (false flags, null
 * collection and recommendation context) take effect when a caller omits an argument, and are then
 * passed straight through.
 */
package by.a1.smartphone.screens.offline

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * The private constructor leaves the companion object as the only way to use this class.
 */
class OfflineFragmentDirections private constructor() {
    public companion object {
        public fun actionSubscriptionsAndPayments(): NavDirections =
            NavigationGraphDirections.actionSubscriptionsAndPayments()

        public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        public fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null,
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
            visibleBottomNavigation,
            collection)

        /**
         * Arguments are forwarded by position, and two adjacent Boolean parameters would still
         * compile if swapped, so keep this order in step with the global action's signature.
         */
        public fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null,
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(title,
            type,
            cardsContext,
            contentTypes,
            visibleBottomNavigation,
            isNavigationPage,
            recommendationContext)

        public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        public fun actionPopUpAuthFlow(): NavDirections =
            NavigationGraphDirections.actionPopUpAuthFlow()

        public fun toDeleteAccountDescriptionFragment(): NavDirections =
            NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
