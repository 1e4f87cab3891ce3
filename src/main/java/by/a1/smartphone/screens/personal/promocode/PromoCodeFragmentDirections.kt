/*
 * Builds the navigation action to promo products, pairing its action id with a bundle that holds
 * the chosen promo code item. Callers reach it only through the companion factory, because the
 * outer constructor and the action type are both private.
 */
package by.a1.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.smartphone.R
import java.io.Serializable

public class PromoCodeFragmentDirections private constructor() {
  private data class ActionPromoCodeToPromoProducts(
    public val promoCodeItem: PromoCodeItem
  ) : NavDirections {
    override public val actionId: Int = R.id.actionPromoCodeToPromoProducts

    override public val arguments: Bundle
      get() {
        val result = Bundle()
        // The bundle is rebuilt on each read of arguments; PromoCodeItem is stored as Parcelable
        // first, then as Serializable, and any other type throws.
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

  public companion object {
    public fun actionPromoCodeToPromoProducts(promoCodeItem: PromoCodeItem): NavDirections =
        ActionPromoCodeToPromoProducts(promoCodeItem)
  }
}
