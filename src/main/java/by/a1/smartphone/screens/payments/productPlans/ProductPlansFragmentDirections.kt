/*
 * Builds the NavDirections that the product plans screen uses to leave it; each factory pairs a
 * navigation action id with a Bundle of arguments. The two local actions are private data classes
 * that assemble a new Bundle each time arguments is read. The three global payment actions forward
 * to NavigationPaymentsDirections. Callers only see the NavDirections interface, so the concrete
 * classes and their keys stay inside this file.
 */
package by.a1.smartphone.screens.payments.productPlans

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.IndirectPaymentItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.smartphone.NavigationPaymentsDirections
import by.a1.smartphone.R
import java.io.Serializable

/**
 * The private constructor means the class is used only through its companion factories.
 */
class ProductPlansFragmentDirections private constructor() {
  /**
   * As a data class, two instances with equal arguments compare equal.
   */
  private data class ActionProductPlansToPaymentMethod(
    val purchasableId: PurchasableIdentity,
    val planId: String,
    val promoCode: PromoCodeItem?,
    val analyticResourceType: String? = null,
    val analyticResourceId: String? = null
  ) : NavDirections {
    /**
     * Ties these directions to the action defined under this id in the navigation resources.
     */
    override val actionId: Int = R.id.actionProductPlansToPaymentMethod

    override val arguments: Bundle
      /**
       * Silences the impossible-cast warning raised by whichever type branch does not match the
       * argument's class.
       */
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
      val result = Bundle()
      // Uses the same Parcelable-then-Serializable choice as ProductPlansFragmentArgs. A
      // PurchasableIdentity class that is neither throws UnsupportedOperationException when
      // arguments is read, not when the directions are created.
      if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
        result.putParcelable("purchasableId", this.purchasableId as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
        result.putSerializable("purchasableId", this.purchasableId as Serializable)
      } else {
        throw UnsupportedOperationException(PurchasableIdentity::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // planId is non-null, so this key always holds a string.
      result.putString("planId", this.planId)
      if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
        // A null promoCode is still written, so its key is present in the Bundle.
        result.putParcelable("promoCode", this.promoCode as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
        result.putSerializable("promoCode", this.promoCode as Serializable?)
      } else {
        throw UnsupportedOperationException(PromoCodeItem::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putString("analyticResourceType", this.analyticResourceType)
      result.putString("analyticResourceId", this.analyticResourceId)
      return result
    }
  }

  private data class ActionProductPlansToProductDetails(
    val productId: String
  ) : NavDirections {
    /**
     * productId here is a plain String, unlike the PurchasableIdentity.Product that
     * ProductPlansFragmentArgs reads for this screen.
     */
    override val actionId: Int = R.id.actionProductPlansToProductDetails

    override val arguments: Bundle
      get() {
      val result = Bundle()
      result.putString("productId", this.productId)
      return result
    }
  }

  companion object {
    fun actionProductPlansToPaymentMethod(
      purchasableId: PurchasableIdentity,
      planId: String,
      promoCode: PromoCodeItem?,
      analyticResourceType: String? = null,
      analyticResourceId: String? = null
    ): NavDirections = ActionProductPlansToPaymentMethod(purchasableId, planId, promoCode,
        analyticResourceType, analyticResourceId)

    fun actionProductPlansToProductDetails(productId: String): NavDirections =
        ActionProductPlansToProductDetails(productId)

    /**
     * These global actions come from NavigationPaymentsDirections; the wrappers only pass the
     * IndirectPaymentItem through.
     */
    fun actionGlobalToNewCardPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToNewCardPayment(payment)

    fun actionGlobalToCashPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToCashPayment(payment)

    fun actionGlobalToExternalPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToExternalPayment(payment)
  }
}
