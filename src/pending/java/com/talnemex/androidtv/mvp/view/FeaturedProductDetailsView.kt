/*
 * Builds the guided screen for one featured product: subscription status, selectable plans,
 * payment error, promo note and a content link. Each showState call stores the item and rebuilds
 * the whole action list, or clears it when offline. Plan clicks start the presenter's payment flow
 * and subscription clicks ask it to unsubscribe. Both reach the presenter only when one is
 * attached.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.FeaturedProductDetailsItem
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.PlanItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.navigation.Router

class FeaturedProductDetailsView(
    fragmentManager: FragmentManager,
    private val holder: GuidedScreenHolder,
    private val router: Router
) : MvpView<FeaturedProductDetails.Presenter>(),
    FeaturedProductDetails.View {
    /**
     * Reads lastItem at click time, so the link opens the item most recently stored by showState.
     * With no item stored, the click does nothing.
     */
    private val goToContent = GuidedAction.Simple(
        title = resources.getString(R.string.package_content),
        onActionClicked = {
            lastItem?.let { router.showProductContent(NamedItem(it.id, it.description.name)) }
        }
    )
    private val plansHeader = GuidedAction.Header(resources.getString(R.string.choose_tariff))
    override val paymentFlowView: PaymentFlowView = PaymentFlowView(fragmentManager, router)
    override val unsubscribeFlowView: UnsubscribeFlowView = UnsubscribeFlowView(fragmentManager, router)
    private var lastItem: FeaturedProductDetailsItem? = null

    private fun onPlanClick(item: PlanItem) {
        presenter?.startPaymentFlow(item)
    }

    private fun onSubscriptionClick(item: SubscriptionItem) {
        presenter?.unsubscribe(item)
    }

    /**
     * The description prefers a trial note, built from the trial duration and the primary phase's
     * minimum price. Next comes a promo price note, then the plain formatted price. The pending
     * flag marks the plan as awaiting payment.
     */
    private fun PlanItem.planAction(pending: Boolean = false): GuidedAction {
        val promoFree = trialDuration
        // Trial comment first, then promo price, falling back to the plain price
        val promoFreePrice =
            promoFree?.let {
                resources.getString(
                    R.string.trial_period_comment,
                    it.formatted,
                    primaryPhase?.minFormattedPrice
                )
            }
            ?: promoPhase?.let { resources.getString(R.string.promo_price_with_note, it.minFormattedPrice) }
        return GuidedAction.Item(
            item = this,
            title = name,
            description = promoFreePrice ?: formattedPrice,
            pending = pending,
            onClickCallback = ::onPlanClick
        )
    }

    private val SubscriptionItem.subscriptionAction: GuidedAction
        get() = when {
            // An active or accessible subscription without granted access shows the
            // hold_subscription_label text in error colour. A non-cancelable one shows its
            // expiration label or a plain subscribed label. Otherwise it becomes an unsubscribe
            // item that is pending while cancelingInProgress is set.
            isActiveOrAccessible && !isAccessGranted -> GuidedAction.Description(
                resources.getString(R.string.hold_subscription_label),
                R.color.text_input_error
            )

            cancelable.not() -> GuidedAction.Label(expirationLabel ?: resources.getString(R.string.subscribed))

            else -> GuidedAction.Item(
                item = this,
                title = resources.getString(R.string.unsubscribe),
                pending = cancelingInProgress,
                onClickCallback = ::onSubscriptionClick
            )
        }

    override fun closeProductsFlow() {
        holder.closeFlow()
    }

    override fun showState(state: MayOfflineState<FeaturedProductDetailsItem>) {
        val item = state.state
        // Stored before the offline check, so the content link always follows the latest state,
        // even a null one.
        lastItem = item
        if (state.isOffline) {
            holder.updateActions(emptyList())
            holder.updateScreen(resources.getString(R.string.no_internet_connection))
        } else if (item != null) {
            val pending = item.pendingPlan?.plan

            val subscriptionDelayError = item.paymentError?.reason?.let {
                GuidedAction.Description(resources.getString(it.textRes), R.color.text_input_error)
            }
            val subscriptionAction = item.subscription
                ?.let { it.subscriptionAction }
            // An existing subscription hides all plans. Otherwise a pending plan is shown alone
            // and marked pending, else every plan is listed. For example, with a subscription and
            // three plans, plansList is empty and the header below is dropped too.
            val plansList = when {
                subscriptionAction != null -> emptyList()
                pending != null -> listOf(pending.planAction(true))
                else -> item.plans.plans.map { it.planAction() }
            }

            // A single plan with a promo phase is enough to add the promo note, and it is added
            // once.
            val promoPlan = item.plans.plans.firstOrNull { it.promoPhase != null }?.let {
                GuidedAction.Description(resources.getString(R.string.promo_price_note_message))
            }
            // listOfNotNull fixes the on-screen order and drops the absent parts. The content link
            // appears only when the item has content.
            val actions = listOfNotNull(
                subscriptionAction,
                if (plansList.isEmpty()) null else plansHeader,
                *plansList.toTypedArray(),
                subscriptionDelayError,
                promoPlan,
                if (item.content.isEmpty()) null else goToContent
            )
            holder.updateActions(actions)
            holder.updateScreen(
                title = item.description.name,
                header = resources.getString(R.string.subscription),
                description = item.description.fullDescription
            )
        }
    }
}
