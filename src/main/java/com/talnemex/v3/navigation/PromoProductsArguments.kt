/*
 * Puts the promo code item under "promo_description", the same key ProductPurchaseFlowArguments
 * uses for its optional promo.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable

internal class PromoProductsArguments(private val promo: PromoCodeItem) : Function1<Bundle, Unit> {
  override fun invoke(args: Bundle) {
    args.putSerializable("promo_description", promo as Serializable)
  }
}
