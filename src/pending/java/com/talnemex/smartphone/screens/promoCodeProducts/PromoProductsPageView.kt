/*
 * Shows a promo code and the products it unlocks. The presenter drives it through showState, which
 * switches between progress and description, sets the code title and, once content arrives, shows
 * either a not-applicable message or a type-specific description and fills the list. Each row
 * shows the product's name, images and best-plan price with a struck-through replaced price.
 * Tapping a row passes the item and promo back to the presenter.
 */
package com.talnemex.smartphone.screens.promoCodeProducts

import android.app.Activity
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.inflate
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.utils.RecycleAdapterImpl
import com.talnemex.v3.contract.PromoProductsPage
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.presenter.PromoProductsPagePresenter
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.BaseImageView

class PromoProductsPageView(
    inflater: RootViewInflater,
    val router: Router,
    private val activity: Activity
) : MvpView<PromoProductsPagePresenter>(), PromoProductsPage.View {
    private val view = inflater.inflateRootView(R.layout.activity_promo_products)
    private val progress = view.findViewById<AppCompatProgressBar>(R.id.progress)
    private val title = view.findViewById<TextView>(R.id.code)
    private val description = view.findViewById<TextView>(R.id.description)
    /**
     * The layout manager is set once here, so each showProducts call only has to replace the
     * adapter.
     */
    private val productsList = view.findViewById<RecyclerView>(R.id.productsList).apply {
        layoutManager = LinearLayoutManager(context)
    }

    init {
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity.onBackPressed()
        }
    }

    private fun showProducts(products: List<ProductItem>, promo: PromoCodeItem) {
        // The first lambda inflates a new row and the second binds an item to an existing row.
        productsList.adapter = RecycleAdapterImpl(products, {
            inflate(R.layout.item_product_promo).apply {
                findViewById<TextView>(R.id.oldPrice).apply {
                    // The strike-through flag is added once when the row is inflated, so it stays
                    // on when the row is rebound.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }, { view, item ->
            view.findViewById<TextView>(R.id.title).text = item.name
            view.findViewById<BaseImageView>(R.id.icon).setImageEntity(item.images)
            // Both prices are cleared before binding, so a row reused for an item without a
            // bestPlan doesn't keep the previous item's prices.
            view.findViewById<TextView>(R.id.price).text = null
            view.findViewById<TextView>(R.id.oldPrice).text = null
            item.productPlans.bestPlan?.let {
                val price = it.price.format(resources)
                view.findViewById<TextView>(R.id.price).text = price.primaryText
                view.findViewById<TextView>(R.id.oldPrice).setTextOrHide(price.replacedPrice)
            }
            view.setOnClickListener {
                // The presenter reference is nullable, so a tap while no presenter is attached
                // does nothing.
                presenter?.onProductClick(item, promo)
            }
        })
    }

    override fun showState(promoCode: PromoCodeItem, products: MayOfflineOrLoading<List<ProductItem>>) {
        // While loading, the progress bar shows and the description hides. Any other state does
        // the reverse, but only Content changes the text or the list.
        val isLoading = products is MayOfflineOrLoading.Loading
        progress.setVisible(isLoading)
        description.setVisible(!isLoading)
        title.text = promoCode.code
        if (products is MayOfflineOrLoading.Content<*>) {
            // The cast is unchecked because the generic element type is erased at runtime, and the
            // is check can only test the star-projected type.
            @Suppress("UNCHECKED_CAST")
            val content = products as MayOfflineOrLoading.Content<List<ProductItem>>
            // An empty product list hides the list and shows the not-applicable message instead.
            productsList.setVisible(content.content.isNotEmpty())
            if (content.content.isEmpty()) {
                description.text = resources.getString(R.string.promo_not_applicable)
            } else {
                // A DISCOUNT_PROMO passes discount.toString() into its format string. A
                // FREE_ACCESS_PROMO passes the formatted duration, or "" when duration is null.
                // Any other type gets an empty description.
                val desc = when (promoCode.type) {
                    PromoCodeItem.PromoItemType.DISCOUNT_PROMO ->
                        resources.getString(R.string.promo_discount_info, promoCode.discount.toString())
                    PromoCodeItem.PromoItemType.FREE_ACCESS_PROMO ->
                        resources.getString(
                            R.string.promo_free_access_info,
                            promoCode.duration?.formatted ?: ""
                        )
                    else -> ""
                }
                description.text = desc
                showProducts(content.content, promoCode)
            }
        }
    }
}
