/*
 * Lists the navigation actions reachable from the product details screen, each returning a
 * NavDirections for a navigation controller to follow. Only the payment loader action is local to
 * this screen; every other method passes its arguments unchanged to NavigationGraphDirections, so
 * graph-wide actions can be called from here.
 */
package by.a1.smartphone.screens.productDetails

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R

/**
 * The private constructor prevents instances, so the actions are used only through the companion
 * object.
 */
class ProductDetailsFragmentDirections private constructor() {
    companion object {
        /**
         * This action carries no arguments, so an ActionOnlyNavDirections holding just the action
         * id is enough.
         */
        fun actionProductDetailsFragmentToPaymentLoaderFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.actionProductDetailsFragmentToPaymentLoaderFragment)

        fun actionSubscriptionsAndPayments(): NavDirections =
                NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * Both collectionId and collection may be null; visibleBottomNavigation and collection
         * take their defaults here before being passed on.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null,
        ): NavDirections =
                NavigationGraphDirections.actionCollectionFragment(collectionId,
                visibleBottomNavigation, collection)

        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null,
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
                contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections =
                NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
