/*
 * Renders a screen that lists the products through which a given piece of content can be bought.
 * showContentInfo fills the screen's header area from the content, and showProducts fills the
 * action list with a header followed by one item per product. Clicking a product opens its details
 * through the router; no payment starts here. paymentFlowView is exposed to satisfy the contract.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ProductsByContent
import by.a1.common.content.PlayableContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

class ProductsByContentView(
    fragmentManager: FragmentManager,
    private val holder: GuidedScreenHolder,
    private val router: Router
) : MvpView<ProductsByContent.Presenter>(), ProductsByContent.View {
    override val paymentFlowView = PaymentFlowView(fragmentManager, router)
    /**
     * Passed as the poster's height-over-width ratio.
     */
    private val posterAspect = 0.675f
    private val header = GuidedAction.Header(resources.getString(R.string.choose_package))

    override fun showContentInfo(content: PlayableContent) {
        // An image descriptor is built only when the content has a logo; the poster below follows
        // the same rule.
        val logo = content.logo?.let {
            holder.createImageInfo(
                imageUrl = it,
                backgroundColorRes = R.color.ui_kit_grey_6,
                size = "logo",
                widthOverHeight = 0.03f
            )
        }
        val poster = content.poster?.let {
            holder.createImageInfo(
                imageUrl = it,
                backgroundColorRes = R.color.card_background,
                size = "poster",
                heightOverWidth = posterAspect
            )
        }
        // The poster is preferred over the logo, and there is no image when neither exists. The
        // price line is a fixed call to buy for watching.
        holder.updateScreen(
            title = content.title,
            price = resources.getString(R.string.for_watching_buy),
            imageInfo = poster ?: logo,
            previewInfo = content.preview
        )
    }

    override fun showProducts(products: List<ProductItem>) {
        // The header always comes first, then the products in the order given.
        holder.updateActions(listOf(header) + products.map { productAction(it) })
    }

    private fun productAction(item: ProductItem): GuidedAction.Item<ProductItem> {
        val title = item.name
        // The description prefers the trial text of the best plan, for example "trial_period_is"
        // with its duration. It falls back to the formatted price of the product plans when there
        // is no best plan or no trial.
        val bestPlan = item.productPlans.bestPlan
        val trialDuration = bestPlan?.trialDuration
        val price = trialDuration
            ?.let { resources.getString(R.string.trial_period_is, it.formattedAlwaysKeepNumber) }
            ?: item.productPlans.formattedPrice
        return GuidedAction.Item(
            value = item,
            title = title,
            description = price,
            onActionClicked = ::onProductClick
        )
    }

    private fun onProductClick(product: ProductItem) {
        // Only the product id is passed to the router.
        router.showProductDetails(product.id)
    }
}
