/*
 * Collects the navigation actions reachable from the subscriptions and payments screen. Every
 * entry except toProductDetails simply forwards to NavigationGraphDirections with the same
 * arguments. toProductDetails builds its own NavDirections object carrying a product id and a
 * read-only flag. The private constructor leaves the companion's functions as the only way in.
 */
package by.a1.smartphone.screens.personal.subscriptionsAndPayments

import android.os.Bundle
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R

class SubscriptionsAndPaymentsFragmentDirections private constructor() {

    /**
     * As a data class, two instances with the same productId and readOnly compare equal.
     */
    private data class ToProductDetails(
        val productId: String,
        val readOnly: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.toProductDetails

        /**
         * A new Bundle is built on every read, holding productId as a string and readOnly as a
         * boolean under the keys shown.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("productId", this.productId)
                result.putBoolean("readOnly", this.readOnly)
                return result
            }
    }

    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * The bottom navigation is hidden and no preloaded collection is passed unless the caller
         * says otherwise.
         */
        fun actionCollectionFragment(collectionId: String?, visibleBottomNavigation: Boolean = false, collection: CardCollection? = null): NavDirections =
            NavigationGraphDirections.actionCollectionFragment(collectionId, visibleBottomNavigation, collection)


        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(
            title,
            type,
            cardsContext,
            contentTypes,
            visibleBottomNavigation,
            isNavigationPage,
            recommendationContext
        )

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections = NavigationGraphDirections.toDeleteAccountDescriptionFragment()

        /**
         * readOnly defaults to false, so a plain call opens the product details without the
         * read-only flag set.
         */
        fun toProductDetails(productId: String, readOnly: Boolean = false): NavDirections =
            ToProductDetails(productId, readOnly)
    }
}
