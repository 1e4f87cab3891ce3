/*
 * Builds the NavDirections that leave the content payment options screen, each pairing an action
 * id with a Bundle of arguments. Callers use only the companion functions. Three of them return
 * private data classes that hold the arguments as fields and write them into a new Bundle each
 * time arguments is read. The three global payment actions are handed on to
 * NavigationPaymentsDirections. Because these are data classes, two directions with equal fields
 * compare equal.
 */
package by.a1.smartphone.screens.payments.contentPaymentOptions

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
 * The private constructor blocks instances, so the class is reached only through its companion.
 */
class ContentPaymentOptionsFragmentDirections private constructor() {
  private data class ActionContentPaymentOptionsToProductPlans(
    val productId: PurchasableIdentity.Product,
    val promoCode: PromoCodeItem?,
    val analyticResourceType: String? = null,
    val analyticResourceId: String? = null,
  ) : NavDirections {
    /**
     * Names the action in the navigation graph resources that the navigation controller resolves
     * to a destination.
     */
    override val actionId: Int = R.id.actionContentPaymentOptionsToProductPlans

    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a type implementing both is stored as
        // Parcelable. If it implements neither, the exception is thrown when arguments is read at
        // navigation time, not when the direction is built.
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
          result.putParcelable("productId", this.productId as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
          result.putSerializable("productId", this.productId as Serializable)
        } else {
          throw UnsupportedOperationException(PurchasableIdentity.Product::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          // The nullable cast lets a null promoCode be written, so the "promoCode" key is present
          // even when there is no promo code.
          result.putParcelable("promoCode", this.promoCode as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putSerializable("promoCode", this.promoCode as Serializable?)
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Null analytics values are stored as null entries under their keys rather than left out
        // of the Bundle.
        result.putString("analyticResourceType", this.analyticResourceType)
        result.putString("analyticResourceId", this.analyticResourceId)
        return result
      }
  }

  private data class ActionContentPaymentOptionsToPaymentMethods(
    val purchasableId: PurchasableIdentity,
    val planId: String,
    val promoCode: PromoCodeItem?,
    val analyticResourceType: String? = null,
    val analyticResourceId: String? = null,
  ) : NavDirections {
    override val actionId: Int = R.id.actionContentPaymentOptionsToPaymentMethods

    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check tests the declared type PurchasableIdentity, not the runtime class of
        // purchasableId, so every value takes the same branch.
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
          result.putParcelable("purchasableId", this.purchasableId as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
          result.putSerializable("purchasableId", this.purchasableId as Serializable)
        } else {
          throw UnsupportedOperationException(PurchasableIdentity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // planId is non-null, so this key always holds a real string.
        result.putString("planId", this.planId)
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putParcelable("promoCode", this.promoCode as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putSerializable("promoCode", this.promoCode as Serializable?)
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("analyticResourceType", this.analyticResourceType)
        result.putString("analyticResourceId", this.analyticResourceId)
        return result
      }
  }

  /**
   * The destination gets productId as a plain String here, while the product plans action passes a
   * PurchasableIdentity.Product under the same key.
   */
  private data class ActionContentPaymentOptionsToProductDetails(
    val productId: String,
  ) : NavDirections {
    override val actionId: Int = R.id.actionContentPaymentOptionsToProductDetails

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("productId", this.productId)
        return result
      }
  }

  companion object {
    /**
     * Analytics arguments default to null, so callers without analytics context can pass only the
     * product and promo code.
     */
    fun actionContentPaymentOptionsToProductPlans(
      productId: PurchasableIdentity.Product,
      promoCode: PromoCodeItem?,
      analyticResourceType: String? = null,
      analyticResourceId: String? = null,
    ): NavDirections = ActionContentPaymentOptionsToProductPlans(productId, promoCode,
        analyticResourceType, analyticResourceId)

    /**
     * The payment methods step needs the chosen planId as well as the purchasable identity; the
     * promo code is carried along unchanged.
     */
    fun actionContentPaymentOptionsToPaymentMethods(
      purchasableId: PurchasableIdentity,
      planId: String,
      promoCode: PromoCodeItem?,
      analyticResourceType: String? = null,
      analyticResourceId: String? = null,
    ): NavDirections = ActionContentPaymentOptionsToPaymentMethods(purchasableId, planId,
        promoCode, analyticResourceType, analyticResourceId)

    fun actionContentPaymentOptionsToProductDetails(productId: String): NavDirections =
        ActionContentPaymentOptionsToProductDetails(productId)

    /**
     * The global card, cash and external payment actions are forwarded unchanged, so code using
     * this screen's directions can reach them alongside its own actions.
     */
    fun actionGlobalToNewCardPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToNewCardPayment(payment)

    fun actionGlobalToCashPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToCashPayment(payment)

    fun actionGlobalToExternalPayment(payment: IndirectPaymentItem): NavDirections =
        NavigationPaymentsDirections.actionGlobalToExternalPayment(payment)
  }
}
