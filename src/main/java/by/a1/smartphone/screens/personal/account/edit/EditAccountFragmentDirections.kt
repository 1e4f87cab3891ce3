/*
 * Exposes the navigation actions used by the account editing screen. Each function forwards its
 * arguments unchanged to the factory of the same name in NavigationGraphDirections and returns the
 * resulting NavDirections. The private constructor means the companion functions are the only way
 * in.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class EditAccountFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections =
            NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * collectionId may be null. Bottom navigation is hidden and no collection object is passed
         * unless the caller supplies them; all three values go through in the same order.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null,
        ): NavDirections =
            NavigationGraphDirections.actionCollectionFragment(
                collectionId,
                visibleBottomNavigation,
                collection
            )

        /**
         * Arguments are passed by position, so this list must stay in step with the parameter
         * order of NavigationGraphDirections.actionCardsFragment. By default the bottom navigation
         * is hidden, the page is not marked as a navigation page and no recommendation context is
         * sent.
         */
        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections {
            return NavigationGraphDirections.actionCardsFragment(
                title,
                type,
                cardsContext,
                contentTypes,
                visibleBottomNavigation,
                isNavigationPage,
                recommendationContext
            )
        }

        fun actionSignIn(): NavDirections =
            NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections =
            NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections =
            NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
