/*
 * Builds the navigation requests the subscriptions screen can issue. Two actions belong to this
 * screen and are backed by private data classes that pair a fixed action id with an argument
 * Bundle. The remaining actions forward their arguments unchanged to NavigationGraphDirections.
 * Callers only ever see the NavDirections interface.
 */
package by.a1.smartphone.screens.personal.subscriptions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.smartphone.NavigationGraphDirections
import java.io.Serializable

/**
 * The constructor is private, so the companion functions are the only entry point.
 */
public class SubscriptionsFragmentDirections private constructor() {
  public companion object {
    /**
     * readOnly defaults to false, so callers that omit it open the product details in their
     * editable form.
     */
    public fun actionSubscriptionsToProductDetails(productId: String, readOnly: Boolean = false):
        NavDirections = ActionSubscriptionsToProductDetails(productId, readOnly)

    public fun actionSubscriptionsToPaymentLoader(paymentDirection: PaymentDirection):
        NavDirections = ActionSubscriptionsToPaymentLoader(paymentDirection)

    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * collectionId may be null. Presumably collection can then supply the content, but that
     * handling happens at the destination.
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

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }

  /**
   * Being a data class gives equality by productId and readOnly, so two requests with the same
   * values compare equal.
   */
  private data class ActionSubscriptionsToProductDetails(
    public val productId: String,
    public val readOnly: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int = by.a1.smartphone.R.id.actionSubscriptionsToProductDetails

    /**
     * Every read builds a new Bundle. Changes made to a returned Bundle are never seen by later
     * reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // These keys are the argument names the destination reads; renaming one here breaks the
        // lookup there.
        result.putString("productId", this.productId)
        result.putBoolean("readOnly", this.readOnly)
        return result
      }
  }

  private data class ActionSubscriptionsToPaymentLoader(
    public val paymentDirection: PaymentDirection,
  ) : NavDirections {
    public override val actionId: Int = by.a1.smartphone.R.id.actionSubscriptionsToPaymentLoader

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a PaymentDirection implementing both is
        // stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
          result.putParcelable("paymentDirection", this.paymentDirection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
          result.putSerializable("paymentDirection", this.paymentDirection as Serializable)
        } else {
          // This failure is raised only when arguments is read, not when the action is created.
          throw UnsupportedOperationException(PaymentDirection::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }
}
