/*
 * Renders a TV guided-step purchase screen for a product from presenter state and sends the user's
 * choices back to the presenter. renderState either shows a dialog overlay or picks one list of
 * actions: an offline label, a loading row, the current subscription, the tariff plans or the
 * payment methods. It then sets the screen's title, breadcrumb and description. PIN entry is drawn
 * separately by PinCodeValidationHolder on every render. Clickable items hold method references
 * that pass the clicked item to presenter callbacks, which do nothing while presenter is null.
 */
package com.talnemex.androidtv.screens.productDetails

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.utils.GuidedStepDialogHelper
import com.talnemex.features.pinCode.PinCodeValidationHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.navigation.Router

class ProductDetailsView(
    override val router: Router,
    private val holder: GuidedScreenHolder,
    fragmentManager: FragmentManager
) : MvpView<ProductDetailsContract.Presenter>(), ProductDetailsContract.View {

    private val pinInputHolder: PinCodeValidationHolder = PinCodeValidationHolder(
        fragmentManager = fragmentManager,
        resources = resources
    )

    private val optionsHeader =
        GuidedAction.Header(resources.getString(R.string.payment_options))

    private val offlineLabel: GuidedAction.Label =
        GuidedAction.Label(resources.getString(R.string.no_internet_connection))

    /**
     * Built once and reused on every plan-selection render; presenter is read at click time, not
     * at construction.
     */
    private val goToContent: GuidedAction.Simple =
        GuidedAction.Simple(resources.getString(R.string.package_content)) {
            presenter?.onContentInfoClick()
        }

    private val plansHeader =
        GuidedAction.Header(resources.getString(R.string.choose_tariff))

    override fun renderState(state: ProductDetailsContract.State) {
        // A Dialog overlay skips both the action list and the header update, so the screen
        // underneath keeps whatever it last showed.
        when (val overlay = state.overlay) {
            is ProductDetailsContract.Overlay.Dialog ->
                GuidedStepDialogHelper.showDialog(holder, overlay.state)
            else -> {
                when {
                    // Offline status takes precedence over any purchase stage, but the header
                    // below is still refreshed.
                    state.isOffline -> holder.updateActions(listOf(offlineLabel))
                    else -> when (val stage = state.stage) {
                        is ProductDetailsContract.PurchaseStage.Pending -> {
                            holder.updateActions(
                                listOf(GuidedAction.Label(stage.plan.name, loading = true))
                            )
                        }
                        is ProductDetailsContract.PurchaseStage.Subscribed -> {
                            holder.updateActions(listOf(subscriptionAction(stage.subscription)))
                        }
                        is ProductDetailsContract.PurchaseStage.PlanSelection -> {
                            // An error row is made only when the payment error carries a reason;
                            // otherwise planError is null.
                            val planError = stage.paymentError?.reason?.let {
                                GuidedAction.Description(
                                    resources.getString(it.textRes),
                                    R.color.text_input_error
                                )
                            }
                            holder.updateActions(
                                buildList {
                                    add(plansHeader)
                                    // Each plan adds one or two rows: its item, then its price
                                    // condition if there is one.
                                    stage.plans.plans.forEach { addAll(buildPlanActions(it)) }
                                    // A null planError is added here and removed by the
                                    // filterNotNull below, so the list holds no empty slot.
                                    add(planError)
                                    add(goToContent)
                                }.filterNotNull()
                            )
                        }
                        // With no stage yet, the action list is left as it was, while the header
                        // is still updated.
                        null -> {}
                        is ProductDetailsContract.PurchaseStage.MethodSelection -> {
                            holder.updateActions(
                                buildList {
                                    add(optionsHeader)
                                    stage.paymentMethods.forEach { addAll(buildMethodActions(it)) }
                                }
                            )
                        }
                    }
                }
                // Title and description follow state.info and are passed as null while info is
                // absent.
                holder.updateScreen(
                    title = state.info?.description?.name,
                    breadcrumb = resources.getString(R.string.subscription),
                    description = state.info?.description?.description
                )
            }
        }
        // Runs after both branches, including the Dialog one, and passes null whenever the overlay
        // is not a Pin overlay.
        pinInputHolder.renderState((state.overlay as? ProductDetailsContract.Overlay.Pin)?.state)
    }

    override fun closePurchaseFlow() {
        holder.closeFlow()
    }

    /**
     * Checks run in order. An active or accessible subscription without granted access shows the
     * error-colored hold note even if it is cancelable. A non-cancelable one shows its expiration
     * label or a generic subscribed text. Only the remaining case gives a clickable unsubscribe
     * item, which shows loading while cancellation is in progress.
     */
    private fun subscriptionAction(subscription: SubscriptionItem): GuidedAction =
        if (subscription.isActiveOrAccessible && !subscription.isAccessGranted) {
            GuidedAction.Description(
                resources.getString(R.string.hold_subscription_label),
                R.color.text_input_error
            )
        } else if (!subscription.cancelable) {
            GuidedAction.Label(
                subscription.expirationLabel ?: resources.getString(R.string.subscribed)
            )
        } else {
            GuidedAction.Item(
                item = subscription,
                title = resources.getString(R.string.unsubscribe),
                loading = subscription.cancelingInProgress,
                onClick = this::onSubscriptionClick
            )
        }

    private fun buildPlanActions(
        plan: PaymentPlan.SubscriptionPlan,
        pending: Boolean = false
    ): List<GuidedAction> {
        // The condition text is requested so it can be shown as its own description row under the
        // plan.
        val price = plan.price.format(resources, withCondition = true)
        return listOfNotNull(
            GuidedAction.Item(
                item = plan,
                title = plan.name,
                description = price.primaryText,
                loading = pending,
                onClick = this::onPlanClick
            ),
            price.condition?.let { description -> GuidedAction.Description(description) }
        )
    }

    /**
     * Mirrors buildPlanActions for payment methods. A missing title becomes an empty string, and
     * the item has no loading state.
     */
    private fun buildMethodActions(method: PaymentMethodItem): List<GuidedAction> {
        val price = method.getFormattedPrice(resources, withCondition = true)
        return listOfNotNull(
            GuidedAction.Item(
                item = method,
                title = method.title.orEmpty(),
                description = price.primaryText,
                onClick = this::onMethodClick
            ),
            price.condition?.let { description -> GuidedAction.Description(description) }
        )
    }

    /**
     * These handlers adapt item-typed click callbacks to presenter calls.
     */
    private fun onMethodClick(method: PaymentMethodItem) {
        presenter?.onPaymentMethodClick(method)
    }

    private fun onPlanClick(plan: PaymentPlan.SubscriptionPlan) {
        presenter?.onPlanSelected(plan)
    }

    private fun onSubscriptionClick(subscription: SubscriptionItem) {
        presenter?.onUnsubscribeClick()
    }
}
