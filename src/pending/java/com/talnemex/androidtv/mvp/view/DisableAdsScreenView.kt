/*
 * Turns the disable-ads screen state into guided actions and pushes them, with a fixed title, to
 * the GuidedScreenHolder. Each product becomes a clickable item whose click goes to the
 * presenter's showDetails. Closing the payment flow closes the holder's flow.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.DisableAdsScreen
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

class DisableAdsScreenView(
    fragmentManager: FragmentManager,
    private val holder: GuidedScreenHolder,
    router: Router
) : MvpView<DisableAdsScreen.Presenter>(),
    DisableAdsScreen.View {
    private val subscribedLabel = GuidedAction.Label(resources.getString(R.string.subscribed))
    override val paymentFlowView: PaymentFlowView = PaymentFlowView(fragmentManager, router)

    /**
     * Loading gives a single loading action and Subscribed a single fixed label.
     * AvailableInProducts gives one item per product, in the given order.
     */
    private fun buildActionsList(state: DisableAdsScreen.State): List<GuidedAction> = when (state) {
        DisableAdsScreen.State.Loading -> listOf(GuidedAction.Loading)
        DisableAdsScreen.State.Subscribed -> listOf(subscribedLabel)
        is DisableAdsScreen.State.AvailableInProducts ->
            state.producst.map { it.productAction }
    }

    private fun onProductClick(item: ProductItem) {
        presenter?.showDetails(item)
    }

    private val ProductItem.productAction: GuidedAction
        get() {
            // The best plan's trial decides the description. A best plan with a trial gets the
            // trial_period_is text with the formatted duration. No best plan, or no trial, falls
            // back to the formatted price.
            val freeDays = productPlans.bestPlan?.trialDuration
            // Trial period text if the best plan has one, otherwise the price
            val actionDuration =
                freeDays?.let { resources.getString(R.string.trial_period_is, it.formattedAlwaysKeepNumber) }
                        ?: productPlans.formattedPrice
            // The item shows as pending while the product's payment status is Pending.
            return GuidedAction.Item(
                item = this,
                title = name,
                description = actionDuration,
                pending = paymentStatus is PaymentStatus.Pending,
                onClickCallback = ::onProductClick
            )
        }

    override fun closePaymentFlow() {
        holder.closeFlow()
    }

    override fun renderState(state: DisableAdsScreen.State) {
        holder.updateActions(buildActionsList(state))
        holder.updateScreen(
            title = resources.getString(R.string.ad_disable_ads)
        )
    }
}
