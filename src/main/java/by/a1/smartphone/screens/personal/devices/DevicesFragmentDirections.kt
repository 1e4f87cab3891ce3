/*
 * Supplies the devices screen's navigation actions by forwarding each call to the matching action
 * in the app-wide navigation graph directions. Callers get a NavDirections object to hand to the
 * NavController.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.navigation.NavDirections

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * The private constructor prevents instances, so every action is reached through the companion
 * object.
 */
class DevicesFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * Only collectionId must be given. By default the bottom navigation is hidden and no
         * preloaded collection is passed, and the arguments are forwarded in the same order.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null,
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(
            collectionId,
            visibleBottomNavigation,
            collection,
        )

        /**
         * By default the bottom navigation is hidden, the target is not marked as a navigation
         * page, and no recommendation context is passed.
         */
        fun actionCardsFragment(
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
            recommendationContext,
        )

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections = NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
