/*
 * Holds the product and promo code item for the promo product screen as read-only values, with no
 * logic.
 */
package by.a1.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.items.PromoCodeItem

class PromoProductViewModel(
  val product: Purchasable.Product,
  val promoCodeItem: PromoCodeItem
) : ViewModel() {
}
