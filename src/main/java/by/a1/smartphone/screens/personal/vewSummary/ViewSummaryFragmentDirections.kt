/*
 * Lists the navigation actions the view summary screen can take. Each one passes its arguments
 * unchanged to the action of the same name on the shared navigation graph directions, so every
 * route lives in that graph and not in this screen.
 */
package by.a1.smartphone.screens.personal.vewSummary

import androidx.navigation.NavDirections

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * The private constructor stops instances from being made, so callers reach the actions only
 * through the companion object.
 */
class ViewSummaryFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections =
            NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections =
            NavigationGraphDirections.actionAccount()

        /**
         * The collection id may be null, the bottom navigation stays hidden unless the caller asks
         * for it, and a collection object is passed only when the caller already has one.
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
         * The title may be null. Bottom navigation and the navigation-page flag both default to
         * false, and the recommendation context defaults to null, so a caller only has to give the
         * card type, context and content types.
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

        fun actionSignIn(): NavDirections =
            NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections =
            NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections =
            NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
