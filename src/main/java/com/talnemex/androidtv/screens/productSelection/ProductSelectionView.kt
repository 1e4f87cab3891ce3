/*
 * Draws product selection state on a guided screen. renderState either shows an alert dialog, or
 * rebuilds the action list and screen text for the selection type. It then always hands the PIN
 * overlay, or null, to the PIN holder. Each product turns into a clickable item row, plus a
 * description row when its price has a condition. A click asks the router to open that product's
 * purchase flow.
 */
package com.talnemex.androidtv.screens.productSelection

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.utils.GuidedStepDialogHelper
import com.talnemex.features.pinCode.PinCodeValidationHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.ContentToPurchase
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

class ProductSelectionView(
        fragmentManager: FragmentManager,
        private val holder: GuidedScreenHolder,
        override val router: Router
) : MvpView<ProductSelectionContract.Presenter>()
        , ProductSelectionContract.View {

    /**
     * This aspect is passed only when the screen image comes from a poster. Logos are created
     * without it.
     */
    private val posterAspect = 0.675f

    private val pinInputHolder = PinCodeValidationHolder(fragmentManager, resources)
    private val header = GuidedAction.Header(resources.getString(R.string.choose_package))

    override fun renderState(state: ProductSelectionContract.State) {
        // With a Dialog overlay, this call does not refresh the product rows or the screen text,
        // so they keep what was last rendered.
        when (state.overlay) {
            is ProductSelectionContract.Overlay.Dialog -> GuidedStepDialogHelper.showDialog(holder, state.overlay.state)
            else -> when (state.type) {
                is ProductSelectionContract.SelectionType.Content -> {
                    updateProducts(state)
                    updateScreenForContent(state.type.content)
                }
                is ProductSelectionContract.SelectionType.DisableAds -> {
                    updateProducts(state)
                    updateScreenForDisableAds()
                }
            }
        }

        // This runs for every state. Any overlay other than Pin, including Dialog or no overlay,
        // passes null here.
        pinInputHolder.renderState((state.overlay as? ProductSelectionContract.Overlay.Pin)?.state)
    }

    private fun updateProducts(state: ProductSelectionContract.State) {
        val actions = mutableListOf<GuidedAction>().apply {
            state.products?.forEach { addAll(buildProductActions(it)) }
        }
        // The header always comes first. When products is null or empty, it is the only action.
        holder.updateActions(listOf(header) + actions)
    }

    private fun updateScreenForDisableAds() {
        holder.updateScreen(resources.getString(R.string.ad_disable_ads))
    }

    private fun updateScreenForContent(content: ContentToPurchase) {
        // The logo wins. The poster is used only when logo is null, and img stays null when both
        // are null.
        val img = content.logo?.let {
            holder.createImageInfo(it, R.color.ui_kit_grey_6, "logo", 0.03f)
        } ?: content.poster?.let {
            holder.createImageInfo(it, R.color.card_background, "poster", imageAspect = posterAspect)
        }
        val description = content.title
        // Only seasons get a title, made from the season number. Other content passes null.
        val title = if (content is ContentToPurchase.Season) {
            resources.getString(R.string.season_number, content.number.toString())
        } else null

        holder.updateScreen(description, title, null,
                resources.getString(R.string.for_watching_buy), img,
                content.preview
        )
    }

    private fun buildProductActions(item: ProductItem): List<GuidedAction> {
        // When priceInfo is null, the item row has no price text and no description row is added.
        val priceInfo = item.productPlans.formatPrice(resources, false, true)
        // listOfNotNull drops the description when there is no condition. Each product therefore
        // gives one or two actions, and a conditioned price puts the item row first and its
        // condition second.
        return listOfNotNull(
                GuidedAction.Item(item,
                        item.name,
                        priceInfo?.primaryText,
                        item.paymentStatus is PaymentStatus.Pending
                ) { onProductClick(it) },
                priceInfo?.condition?.let { GuidedAction.Description(it) }
        )
    }

    private fun onProductClick(product: ProductItem) {
        // Only the product id goes to the router.
        router.showProductPurchaseFlow(product.id)
    }

    override fun closePaymentFlow() {
        holder.closeFlow()
    }
}
