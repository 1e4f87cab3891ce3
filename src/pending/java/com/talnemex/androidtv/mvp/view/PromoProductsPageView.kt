/*
 * Shows the products available for a promo code on a guided screen and opens the purchase flow
 * when one is clicked. `showState` records the promo, then picks the screen from the
 * product-loading state: a single loading action while nothing has loaded, no actions with a
 * not-applicable text for an empty list, or a header followed by one item per product. Clicks go
 * to `onProductClick`, which reads the promo stored by the last `showState`.
 */
package com.talnemex.androidtv.mvp.view

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PromoProductsPage
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.Router

class PromoProductsPageView(
    private val holder: GuidedScreenHolder,
    private val router: Router
) : MvpView<PromoProductsPage.Presenter>(), PromoProductsPage.View {

    /**
     * Built once from resources and shown as the first action only when the product list is
     * non-empty.
     */
    private val productsHeader = GuidedAction.Header(resources.getString(R.string.available_subscriptions))
    /**
     * Stays null until the first showState; onProductClick passes it on as-is.
     */
    private var promo: PromoCodeItem? = null

    /**
     * Both format arguments come from the best plan's formatted price: its primary text and its
     * replaced price.
     */
    private fun getDescription(it: ProductItem): String {
        val bestPlan = it.productPlans.bestPlan
        val price = bestPlan?.price
        val formattedPrice = price?.format(resources)
        return resources.getString(
            R.string.promo_product_price,
            formattedPrice?.primaryText,
            formattedPrice?.replacedPrice
        )
    }

    override fun showState(promoCode: PromoCodeItem, products: MayOfflineOrLoading<List<ProductItem>>) {
        promo = promoCode
        when (products) {
            is MayOfflineOrLoading.Content -> {
                // An empty list clears the actions, and the description says the promo does not
                // apply.
                if (products.content.isEmpty()) {
                    holder.updateActions(listOf())
                    holder.updateScreen(
                        promoCode.code,
                        title = resources.getString(R.string.promo),
                        description = resources.getString(R.string.promo_not_applicable)
                    )
                } else {
                    // The header is followed by the products in list order; each item carries its
                    // product as data and routes clicks to onProductClick.
                    holder.updateActions(listOf(productsHeader) + products.content.map {
                        GuidedAction.Item(
                            data = it,
                            title = it.name,
                            description = getDescription(it),
                            onClick = ::onProductClick
                        )
                    })
                    holder.updateScreen(
                        promoCode.code,
                        title = resources.getString(R.string.promo),
                        description = when (promoCode.type) {
                            PromoCodeItem.PromoItemType.DISCOUNT_PROMO -> resources.getString(
                                R.string.promo_discount_info,
                                promoCode.discount.toString()
                            )
                            PromoCodeItem.PromoItemType.FREE_ACCESS_PROMO -> resources.getString(
                                R.string.promo_free_access_info,
                                promoCode.duration?.formatted.orEmpty()
                            )
                            else -> ""
                        }
                    )
                }
            }
            else -> {
                // Any state other than Content, such as loading or offline, shows one loading
                // action and a title with no description.
                holder.updateActions(listOf(GuidedAction.Loading))
                holder.updateScreen(promoCode.code, title = resources.getString(R.string.promo))
            }
        }
    }

    private fun onProductClick(item: ProductItem) {
        // Passes the product id together with the promo stored by the last showState.
        router.showProductPurchaseFlow(item.id, promo)
    }
}
