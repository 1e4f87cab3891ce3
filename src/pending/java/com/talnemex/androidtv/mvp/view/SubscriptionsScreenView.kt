/*
 * Renders a subscriptions screen on a guided-action list, turning the presenter's screen state
 * into headers, subscription rows and product rows. The constructor sets the screen title, and
 * each call to showState replaces the whole action list through the holder. Clicks on rows go back
 * to the presenter, and the payment and unsubscribe flow views share the same fragment manager and
 * router.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SubscriptionsScreen
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsScreenContent
import com.talnemex.v3.navigation.Router

class SubscriptionsScreenView(
    fragmentManager: FragmentManager,
    private val holder: GuidedScreenHolder,
    override val router: Router
) : MvpView<SubscriptionsScreen.Presenter>(), SubscriptionsScreen.View {
    override val paymentFlowView = PaymentFlowView(fragmentManager, router)
    override val unsubscribeFlowView = UnsubscribeFlowView(fragmentManager, router)

    /**
     * Header and label actions are built once and reused in every list rebuild.
     */
    private val noSubscriptionsLabel =
        GuidedAction.Description(resources.getString(R.string.no_subscriptions))

    private val subscriptionsHeader =
        GuidedAction.Header(resources.getString(R.string.my_subscriptions))
    private val productsHeader =
        GuidedAction.Header(resources.getString(R.string.available_subscriptions))

    init {
        holder.updateScreen(resources.getString(R.string.subscriptions))
    }

    /**
     * With content, the list is rebuilt; with no content, only a LOADING status swaps in a
     * spinner, and any other status leaves the previous list shown.
     */
    override fun showState(state: ScreenState<SubscriptionsScreenContent>) {
        state.content?.let {
            holder.updateActions(
                listOfNotNull(
                    subscriptionsHeader,
                    if (it.subscriptions.isEmpty()) {
                        noSubscriptionsLabel
                    } else {
                        null
                    },
                    *it.subscriptions.map { subscriptionAction(it) }.toTypedArray(),
                    productsHeader,
                    *it.products.map { productAction(it) }.toTypedArray())
            )
        } ?: run {
            if (state.status == ScreenStatus.LOADING) {
                holder.updateActions(listOf(GuidedAction.Loading))
            }
        }
    }

    private fun productAction(product: ProductItem): GuidedAction {
        // A trial on the best plan takes priority, so a plan with a trial shows the trial-period
        // text instead of the formatted price.
        val priceLabel = product.productPlans.bestPlan?.trialDuration?.let {
            resources.getString(R.string.trial_period_is, it.formattedAlwaysKeepNumber)
        } ?: product.productPlans.formattedPrice
        return GuidedAction.Item(
            data = product,
            title = product.name,
            description = priceLabel,
            loading = product.paymentStatus is PaymentStatus.Pending,
            onAction = this::onProductClick
        )
    }

    private fun subscriptionAction(subscription: SubscriptionItem): GuidedAction {
        // For rows without a hold label, a cancelable subscription with a status message still
        // falls through to its trial expiration label, then its current price label.
        val label = when {
            subscription.isActiveOrAccessible && !subscription.isAccessGranted ->
                resources.getString(R.string.hold_subscription_label)
            else -> {
                // The status message is only shown for subscriptions that can't be cancelled
                val statusLabel = subscription.createStatusMessage()?.let { statusLabel ->
                    if (subscription.cancelable) {
                        null
                    } else {
                        statusLabel
                    }
                } ?: subscription.trialExpirationLabel
                statusLabel ?: subscription.currentPriceLabel
            }
        }
        return GuidedAction.Item(
            data = subscription,
            title = subscription.product.name,
            description = label,
            loading = subscription.cancelingInProgress,
            onAction = this::onSubscriptionClick
        )
    }

    private fun onProductClick(product: ProductItem) {
        // The safe call means clicks do nothing while no presenter is attached.
        presenter?.showDetails(product)
    }

    private fun onSubscriptionClick(subscription: SubscriptionItem) {
        presenter?.showDetails(subscription)
    }
}
