/*
 * Lists the navigation actions reachable from the pin-code screen; each one delegates to the
 * same-named factory in NavigationGraphDirections, where destinations and arguments are defined.
 * The private constructor leaves the companion functions as the only way to use it.
 */
package by.a1.smartphone.screens.pincode.fragment

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class PinFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * Callers may pass only collectionId; the false flag and null collection defaults are
         * forwarded explicitly, so the graph action always receives every argument.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections =
            NavigationGraphDirections.actionCollectionFragment(
                collectionId,
                visibleBottomNavigation,
                collection
            )

        /**
         * title, type, cardsContext and contentTypes are required; the two flags default to false
         * and recommendationContext to null, all forwarded in the same order.
         */
        fun actionCardsFragment(
            title: String?, type: CardsType, cardsContext: CardsContext,
            contentTypes: Array<ContentType>, visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false, recommendationContext: String? = null
        ): NavDirections =
            NavigationGraphDirections.actionCardsFragment(
                title, type, cardsContext, contentTypes,
                visibleBottomNavigation, isNavigationPage, recommendationContext
            )

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections = NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
