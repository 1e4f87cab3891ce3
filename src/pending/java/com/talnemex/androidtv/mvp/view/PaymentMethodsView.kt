/*
 * Renders a plan's payment-methods screen into a GuidedScreenHolder. showState turns the content
 * of a ScreenState into a block of screen text and an action list chosen by payment status; a
 * state without content leaves the screen unchanged. In the idle status each payment method
 * becomes a clickable item, and a click asks the presenter to start the payment flow. The exposed
 * paymentFlowView is the dialog side of that flow, and closePaymentFlow hands closing to the
 * holder.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PaymentMethods
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ScreenState
import by.a1.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodsContent
import com.talnemex.v3.navigation.Router

class PaymentMethodsView(
    fragmentManager: FragmentManager,
    private val holder: GuidedScreenHolder,
    router: Router
) : MvpView<PaymentMethods.Presenter>(), PaymentMethods.View {
    /**
     * Created once and placed at the top of the action list every time an idle list is rebuilt.
     */
    private val optionsHeader = GuidedAction.Header(
        title = resources.getString(R.string.payment_options)
    )
    override val paymentFlowView = PaymentFlowView(fragmentManager, router)

    override fun closePaymentFlow() {
        holder.closeFlow()
    }

    override fun showState(state: ScreenState<PaymentMethodsContent>) {
        state.content?.let { content ->
            val primaryPhase = content.plan.primaryPhase
            // A trial takes precedence: when trialDuration is set, the "free but" text is shown.
            // Otherwise the minimum price is used with a star appended when prices differ, so
            // "9.99" becomes "9.99*". The result is null if there is neither a trial nor a price.
            val purchaseDetails = content.plan.trialDuration
                ?.let { resources.getString(R.string.free_but) }
                ?: primaryPhase?.minFormattedPrice?.let { it + starIfDifferentPrices(content) }
            // Plain let, not ?.let, so a missing phase, missing duration or empty text still
            // yields the generic subscription label instead of null.
            val period = primaryPhase?.duration?.formattedAlwaysKeepNumber.let {
                if (it.isNullOrEmpty())
                    resources.getString(R.string.subscription)
                else
                    resources.getString(R.string.subscription_period, it)
            }
            // Conflicting plan names are joined by ", " into one message; with no conflicts the
            // line is omitted.
            val conflictName = if (content.conflictNames.isNotEmpty())
                resources.getString(R.string.plan_conflict_message, content.conflictNames.joinToString(", ")) else null

            val differentPrices = if (primaryPhase?.hasDifferentPrices == true)
                resources.getString(R.string.has_different_prices_note)
            else
                null

            // The trial note is shown only when there is no different prices note
            val trialNote = content.plan.trialDuration?.takeIf { differentPrices == null }?.let {
                // Fills the note with the trial's formatted duration and the primary phase's
                // minimum price.
                resources.getString(
                    R.string.free_but_note_message,
                    it.formatted,
                    primaryPhase?.minFormattedPrice
                )
            }
            // The actions are replaced before the screen text, and both are refreshed on every
            // state that has content.
            holder.updateActions(buildActionsList(content))
            // Details are shown only when the product name differs from the plan name, so the same
            // name is not repeated under the title. The price text joins the non-null parts in
            // this fixed order with blank lines between them.
            holder.updateScreen(
                title = content.plan.name,
                details = content.product.name.takeIf { it != content.plan.name },
                price = listOfNotNull(
                    period,
                    purchaseDetails,
                    conflictName,
                    differentPrices,
                    trialNote
                ).joinToString("\n\n")
            )
        }
    }

    /**
     * An exhaustive when over the status decides what appears in the action area.
     */
    private fun buildActionsList(content: PaymentMethodsContent) =
        when (val status = content.status) {
            // Idle is the only status that offers choices: the header followed by one item per
            // method, in list order.
            PaymentStatus.Idle -> listOf(optionsHeader) + methodsActions(
                content.paymentMethods
            )
            // Each of the other statuses replaces the method list with a single row: a label when
            // subscribed, a label with a loader while pending, or the error reason's text in the
            // error colour.
            PaymentStatus.Subscribed -> listOf(
                GuidedAction.Label(
                    title = resources.getString(R.string.subscribed)
                )
            )
            is PaymentStatus.Pending -> listOf(
                GuidedAction.Label(
                    title = resources.getString(R.string.waiting_for_payment),
                    showLoader = true
                )
            )
            is PaymentStatus.Error -> listOf(
                GuidedAction.Description(
                    text = resources.getString(status.reason.textRes),
                    textColorRes = R.color.text_input_error
                )
            )
        }

    /**
     * Returns "*" only when a primary phase exists and reports different prices; it marks the
     * price to match the different-prices note.
     */
    private fun starIfDifferentPrices(content: PaymentMethodsContent): String =
        content.plan.primaryPhase?.let {
            if (it.hasDifferentPrices) "*" else ""
        } ?: ""

    private fun methodsActions(paymentMethods: List<PaymentMethodItem>): List<GuidedAction> =
        paymentMethods.map { method ->
            val price = method.formattedPrice
            val trialPeriod = method.trialDuration
            // The trial comment is used only when both price and trial are known. A trial without
            // a price falls back to the price, giving a null description.
            val details = if (price != null && trialPeriod != null)
                resources.getString(R.string.trial_period_comment, trialPeriod.formattedAlwaysKeepNumber, price)
            else
                price
            methodAction(method, details)
        }

    /**
     * A missing title becomes an empty string; the clicked method itself is handed back through
     * onActionClicked.
     */
    private fun methodAction(method: PaymentMethodItem, details: String?) = GuidedAction.Item(
        value = method,
        title = method.title.orEmpty(),
        description = details,
        onActionClicked = ::onMethodClick
    )

    /**
     * Ignored when no presenter is attached.
     */
    private fun onMethodClick(method: PaymentMethodItem) {
        presenter?.startPaymentFlow(method)
    }
}
