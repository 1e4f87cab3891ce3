/*
 * Writes the product id under "id" and, only when a promo code is given, the promo under
 * "promo_description"; a null promo leaves that key absent.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable

internal class ProductPurchaseFlowArguments(
    private val id: String,
    private val promoCode: PromoCodeItem?
) : Function1<Bundle, Unit> {
  override fun invoke(args: Bundle) {
    args.putString("id", id)
    if (promoCode != null) {
      args.putSerializable("promo_description", promoCode as Serializable)
    }
  }
}
