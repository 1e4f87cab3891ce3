/*
 * Builds the NavDirections used to leave the series details page. Only the payment-loader action
 * is defined here; it packs its PaymentDirection into a Bundle. All other factories forward their
 * arguments unchanged to NavigationGraphDirections. Callers reach these only through the
 * companion, since the outer class cannot be instantiated.
 */
package by.a1.smartphone.screens.contentDetails.series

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

class SeriesDetailsPageFragmentDirections private constructor() {
  private data class ActionSeriesToPaymentLoader(
    public val paymentDirection: PaymentDirection
  ) : NavDirections {
    public override val actionId: Int = R.id.actionSeriesToPaymentLoader

    /**
     * A new Bundle is built on every read, holding the single key "paymentDirection".
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check looks at the declared PaymentDirection class, not the runtime value, so every
        // instance takes the same branch; Parcelable is chosen when the class is both.
        if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
          result.putParcelable("paymentDirection", this.paymentDirection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
          result.putSerializable("paymentDirection", this.paymentDirection as Serializable)
        } else {
          // Reached only when PaymentDirection is neither type; the exception is raised when
          // arguments is read, not when the action is created.
          throw UnsupportedOperationException(PaymentDirection::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun actionSeriesToPaymentLoader(paymentDirection: PaymentDirection): NavDirections =
        ActionSeriesToPaymentLoader(paymentDirection)

    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Only collectionId is required; by default bottom navigation stays hidden and no collection
     * is passed.
     */
    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    /**
     * By default bottom navigation stays hidden, the page is not a navigation page, and there is
     * no recommendation context.
     */
    public fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null,
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type,
        cardsContext, contentTypes, visibleBottomNavigation, isNavigationPage,
        recommendationContext)

    public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
