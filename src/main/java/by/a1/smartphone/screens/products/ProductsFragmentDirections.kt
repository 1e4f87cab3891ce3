/*
 * Builds the navigation actions available from the products screen. Only the product-details
 * action is defined here: it is a private NavDirections value whose arguments bundle is rebuilt
 * from productId and readOnly on each read. Every other factory in the companion passes its
 * parameters unchanged to NavigationGraphDirections, so those destinations and their argument
 * rules come from the shared graph actions.
 */
package by.a1.smartphone.screens.products

import android.os.Bundle
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R

/**
 * The private constructor leaves the companion factories as the only way to get these actions.
 */
public class ProductsFragmentDirections private constructor() {
    private data class ActionProductsFragmentToProductDetailsFragment(
        public val productId: String,
        public val readOnly: Boolean = false,
    ) : NavDirections {
        /**
         * Resource id that the navigation controller looks up in the graph to find the details
         * destination.
         */
        public override val actionId: Int = R.id.actionProductsFragmentToProductDetailsFragment

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("productId", this.productId)
                result.putBoolean("readOnly", this.readOnly)
                return result
            }
    }

    public companion object {
        /**
         * readOnly defaults to false, so a call with only a product id yields a bundle with
         * readOnly set to false.
         */
        public fun actionProductsFragmentToProductDetailsFragment(productId: String,
            readOnly: Boolean = false): NavDirections =
                ActionProductsFragmentToProductDetailsFragment(productId, readOnly)

        public fun actionSubscriptionsAndPayments(): NavDirections =
                NavigationGraphDirections.actionSubscriptionsAndPayments()

        public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * collectionId may be null, and the optional collection object defaults to null; both are
         * passed along unchanged.
         */
        public fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null,
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
                visibleBottomNavigation, collection)

        public fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null,
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
                contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

        public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        public fun actionPopUpAuthFlow(): NavDirections =
                NavigationGraphDirections.actionPopUpAuthFlow()

        public fun toDeleteAccountDescriptionFragment(): NavDirections =
                NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
