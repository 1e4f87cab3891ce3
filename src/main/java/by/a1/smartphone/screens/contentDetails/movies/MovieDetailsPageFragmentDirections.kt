/*
 * Provides the navigation actions that the movie details screen can trigger, each returned as
 * NavDirections for a nav controller to follow. Only the payment-loader action is built here: it
 * pairs an action id with a Bundle holding the PaymentDirection. Every other factory delegates to
 * NavigationGraphDirections and passes its arguments through unchanged. The private constructor
 * leaves the companion factories as the only way to use the class.
 */
package by.a1.smartphone.screens.contentDetails.movies

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R
import java.io.Serializable

public class MovieDetailsPageFragmentDirections private constructor() {
    /**
     * Kept private, so callers obtain it only as NavDirections through actionMovieToPaymentLoader.
     */
    private data class ActionMovieToPaymentLoader(
        public val paymentDirection: PaymentDirection,
    ) : NavDirections {
        /**
         * The nav controller resolves the destination from this id, so it must match an action
         * declared in the navigation resources.
         */
        public override val actionId: Int = R.id.actionMovieToPaymentLoader

        /**
         * The casts cannot be checked at compile time; the runtime class checks below decide which
         * one runs.
         */
        @Suppress("CAST_NEVER_SUCCEEDS")
        public override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
                    result.putParcelable("paymentDirection", this.paymentDirection as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
                    result.putSerializable("paymentDirection", this.paymentDirection as Serializable)
                } else {
                    throw UnsupportedOperationException(PaymentDirection::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }

                return result
            }
    }

    public companion object {
        public fun actionMovieToPaymentLoader(paymentDirection: PaymentDirection): NavDirections =
                ActionMovieToPaymentLoader(paymentDirection)

        public fun actionSubscriptionsAndPayments(): NavDirections =
                NavigationGraphDirections.actionSubscriptionsAndPayments()

        public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * The defaults repeated here let callers omit the same trailing arguments they could omit
         * on the graph-wide action.
         */
        public fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null,
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
                visibleBottomNavigation, collection)

        /**
         * type, cardsContext and contentTypes have no defaults, so callers must always supply
         * them.
         */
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
