/*
 * Shows modal guided dialogs for problems and confirmations that arise during a payment, all
 * through one DialogHelper bound to the given FragmentManager. Each method builds localized text,
 * then passes showGuidedDialog a list of actions. Cancel and OK actions have empty handlers. The
 * positive actions either send the user to the profile editor through the router or report
 * acceptance back to the presenter. A PinCodeValidatorView on the same FragmentManager is also
 * exposed for the contract.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.DialogHelper
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.navigation.Router

class PaymentFlowView(
    fragmentManager: FragmentManager,
    override val router: Router
) : MvpView<PaymentFlow.Presenter>(), PaymentFlow.View {
    /**
     * Built on the same FragmentManager as the dialogs, so PIN prompts and these dialogs share one
     * fragment host.
     */
    override val pinCodeValidatorView = PinCodeValidatorView(fragmentManager)
    private val dialogHelper = DialogHelper(fragmentManager)

    override fun showFullNameRequiredError() {
        val description = resources.getString(R.string.please_fill_your_full_name)

        val positiveLabel = resources.getString(R.string.go_to_profile)
        val negativeLabel = resources.getString(android.R.string.cancel)

        // Only the positive action has an effect: it opens the current profile's editor through
        // the router.
        dialogHelper.showGuidedDialog(
            message = description, actions = listOf(
                GuidedAction.Simple(positiveLabel) { router.showCurrentProfileEditor() },
                GuidedAction.Simple(negativeLabel) {}
            )
        )
    }

    override fun showPaymentInProgressError() {
        val description = resources.getString(R.string.payment_in_progress_error)

        val positiveLabel = resources.getString(android.R.string.ok)

        dialogHelper.showGuidedDialog(
            message = description, actions = listOf(
                GuidedAction.Simple(positiveLabel) {}
            )
        )
    }

    override fun showPaymentWarningDialog(requirement: PaymentAcceptanceRequirement) {
        // Builds a Pair whose first part is the subscribe question and whose second is an optional
        // conflict message. With price "5 $" and name "Max", the question wraps
        // product_name_with_price("Max", "5 $"); without a price it wraps just "Max". The second
        // part is null when productsToUnsubscribe is null or empty, and otherwise lists the names
        // joined by ", ".
        val description =
            (requirement.immediatePaymentPrice
                ?.let { resources.getString(R.string.product_name_with_price, requirement.subscriptionProductName, it) }
                ?: requirement.subscriptionProductName)
                .let { resources.getString(R.string.subscribe_question, it) } to
                    requirement.productsToUnsubscribe
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { resources.getString(R.string.plan_conflict_message, it.joinToString(", ")) }
        // listOfNotNull drops a missing conflict message, so no stray blank paragraph appears;
        // present parts are separated by an empty line.
        val details = listOfNotNull(description.first, description.second).joinToString("\n\n")

        val positiveLabel = resources.getString(R.string.subscribe)
        val negativeLabel = resources.getString(android.R.string.cancel)

        dialogHelper.showGuidedDialog(
            message = details, actions = listOf(
                GuidedAction.Simple(positiveLabel) { presenter?.onPaymentWarningAccepted() },
                GuidedAction.Simple(negativeLabel) {}
            )
        )
    }
}
