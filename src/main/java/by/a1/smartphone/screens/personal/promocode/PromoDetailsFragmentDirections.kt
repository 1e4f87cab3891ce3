/*
 * Builds the navigation actions that leave the promo details screen for either a rent plan or a
 * product, each carrying the promo code item along. Callers use the two companion factory
 * functions, which return plain NavDirections. The private data classes hold the arguments and
 * pack them into a Bundle only when arguments is read. Each argument goes under a fixed key, as a
 * Parcelable if its class implements Parcelable, otherwise as a Serializable.
 */
package by.a1.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.smartphone.R
import java.io.Serializable

/**
 * The private constructor keeps instances from being made, so only the companion object is
 * reachable.
 */
class PromoDetailsFragmentDirections private constructor() {
  /**
   * As a data class, two actions with equal rentPlan and promoCodeItem compare equal and share a
   * hash code.
   */
  private data class ActionPromoDetailsToRentPlan(
    val rentPlan: PlanItem.Rent,
    val promoCodeItem: PromoCodeItem,
  ) : NavDirections {
    override val actionId: Int = R.id.actionPromoDetailsToRentPlan

    /**
     * A new Bundle is built on every read, so changing one returned Bundle does not affect later
     * reads.
     */
    override val arguments: Bundle
      @SuppressWarnings("GetterOnBuilder")
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as
        // Parcelable. The check looks at the declared class, so every value takes the same branch.
        // If neither interface matches, reading arguments throws UnsupportedOperationException
        // instead of returning a partial Bundle.
        if (Parcelable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
          result.putParcelable("rentPlan", this.rentPlan as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
          result.putSerializable("rentPlan", this.rentPlan as Serializable)
        } else {
          throw UnsupportedOperationException(PlanItem.Rent::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The same "promoCodeItem" key and packing rule are used in both actions.
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable)
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionPromoDetailsToProduct(
    val product: Purchasable.Product,
    val promoCodeItem: PromoCodeItem,
  ) : NavDirections {
    override val actionId: Int = R.id.actionPromoDetailsToProduct

    override val arguments: Bundle
      @SuppressWarnings("GetterOnBuilder")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Purchasable.Product::class.java)) {
          result.putParcelable("product", this.product as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Purchasable.Product::class.java)) {
          result.putSerializable("product", this.product as Serializable)
        } else {
          throw UnsupportedOperationException(Purchasable.Product::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable)
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * The factories return NavDirections, so callers never see the private action classes.
   */
  companion object {
    fun actionPromoDetailsToRentPlan(rentPlan: PlanItem.Rent, promoCodeItem: PromoCodeItem):
        NavDirections = ActionPromoDetailsToRentPlan(rentPlan, promoCodeItem)

    fun actionPromoDetailsToProduct(product: Purchasable.Product, promoCodeItem: PromoCodeItem):
        NavDirections = ActionPromoDetailsToProduct(product, promoCodeItem)
  }
}
