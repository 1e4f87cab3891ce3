/*
 * Shows the dialogs of the payment flow: a full name is missing, a payment is already in progress,
 * or a warning before paying. Accepting the warning calls the presenter, and the profile button
 * asks the router to open the profile editor. The secondary constructor builds both the activity
 * and the router from a ViewContext.
 */
package com.talnemex.v3.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl

class PaymentFlowView(private val activity: Activity, override val router: Router) : MvpView<PaymentFlow.Presenter>(), PaymentFlow.View {

    /**
     * The cast requires the host activity to be an AppCompatActivity and throws a
     * ClassCastException if it is not.
     */
    override val pinCodeValidatorView: PinCodeValidatorView = PinCodeValidatorView((activity as AppCompatActivity).supportFragmentManager!!)

    constructor(viewContext: ViewContext) : this(viewContext.activity!!, RouterImpl(viewContext.activity!!))

    override fun showFullNameRequiredError() {
        AlertDialog.Builder(activity)
                .setMessage(R.string.please_fill_your_full_name)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.go_to_profile) { _, _ -> router.showCurrentProfileEditor() }
                .show()
    }

    override fun showPaymentInProgressError() {
        AlertDialog.Builder(activity)
            .setMessage(R.string.payment_in_progress_error)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showPaymentWarningDialog(requirement: PaymentAcceptanceRequirement) {
        // Example: with product "Gold" and price "5" this becomes the product_name_with_price
        // text. If the price is null, it becomes "Gold" alone. If the name is null, it is null.
        val price = requirement.subscriptionProductName?.let {
            requirement.immediatePaymentPrice?.let { price ->
                resources.getString(com.talnemex.smartphone.R.string.product_name_with_price, it, price)
            }
        } ?: requirement.subscriptionProductName

        // If there is a product text, the message asks to subscribe to it. Otherwise it is a
        // purchase question built from immediatePaymentPrice alone.
        val paymentMessage = price?.let {
            resources.getString(R.string.subscribe_question, price)
        } ?: resources.getString(R.string.purchase_question, requirement.immediatePaymentPrice)

        // A plan-conflict paragraph is added only for a non-empty list, naming those products
        // separated by ", ".
        val planConflictMessage = requirement.productsToUnsubscribe
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                activity.getString(
                    R.string.plan_conflict_message,
                    it.joinToString(", ")
                )
            }

        // The payment paragraph always appears. A null conflict paragraph is dropped, and
        // otherwise the two are separated by a blank line.
        val warningMessage = listOf(paymentMessage, planConflictMessage)
            .filterNotNull()
            .joinToString("\n\n")

        AlertDialog.Builder(activity)
            .setMessage(warningMessage)
            .setPositiveButton(R.string.subscribe) { _, _ -> presenter?.onPaymentWarningAccepted() }
            .setNegativeButton(android.R.string.cancel,null)
            .show()
    }
}
