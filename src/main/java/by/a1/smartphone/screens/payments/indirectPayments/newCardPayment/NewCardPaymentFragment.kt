/*
 * Shows a card payment web form for the chosen plan, with a header describing the plan's name,
 * price, trial and period, and reflects the view model's payment status in overlay, error,
 * completion and loading layouts. The view model is built from the same navigation payment that
 * fills the header and supplies the URL loaded into the web view. Page-finished callbacks and
 * messages posted by page script through the "Android" bridge go to the view model. The fragment
 * collects the resulting state flow and a close event only while it is resumed.
 */
package by.a1.smartphone.screens.payments.indirectPayments.newCardPayment

import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.products.items.PhaseItem
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentNewCardBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.payments.closePaymentFlowIfPossible
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class NewCardPaymentFragment : MvvmDiFragment<FragmentNewCardBinding, NewCardPaymentViewModel>(
    FragmentNewCardBinding::inflate,
    NewCardPaymentViewModel::class,
    { _, bundle ->
        NewCardPaymentViewModel(
            payment = NewCardPaymentFragmentArgs.fromBundle(bundle).payment,
        )
    }
) {
    // Parsed lazily from the fragment arguments; the view model factory above parses the same
    // bundle on its own.
    val args by navArgs<NewCardPaymentFragmentArgs>()

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        val payment = args.payment
        with(binding) {
            toolbar.title = getString(R.string.new_card_payment)
            toolbar.setNavigationOnClickListener {
                goBack()
            }
            // Page script reaches the handler under the name "Android". Registering it before
            // setUrl at the end of this block puts the bridge in place before the page is loaded.
            webView.setJavaScriptInterface(JavaScriptHandler(), "Android")
            webView.addOnPageFinishedListener {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.d(Log.createTag(), "OnPageFinished: $it")
                }
                // Each finished page load reports the IDLE status code to the view model.
                data.handleWebFormEvent(NewCardPaymentStatus.IDLE.code)
            }
            retryButton.setOnClickListener {
                data.tryAgain()
            }
            planHeader.planName.text = payment.plan.name
            val price = payment.plan.formatPlanPrice(resources)
            // Trial plans show the evergreen price with the trial condition below it. The trial
            // charge text is set only when amountToPay has a formatted value; otherwise it is
            // null.
            if (payment.plan.firstPhase?.type == PhaseItem.Type.TRIAL) {
                planHeader.planPrice.text = price?.evergreenPriceText
                trialDetails.text = price?.condition
                chargeDetails.text = payment.amountToPay?.formatted?.let {
                    resources.getString(R.string.new_card_payment_charge_details_for_trial)
                }
            } else {
                // Non-trial plans format the price again, this time with the payment method.
                planHeader.planPrice.text = payment.plan.formatPlanPrice(
                    resources,
                    payment.method as PaymentMethodItem
                )?.evergreenPriceText
                trialDetails.text = resources.getString(R.string.pay_note)
                chargeDetails.text = payment.amountToPay?.formatted?.let { amount ->
                    resources.getString(R.string.new_card_payment_charge_details, amount)
                }
            }
            planHeader.subscriptionPeriod.text = when (payment.plan) {
                is PlanItem.Subscription -> {
                    // The renewal period comes from the first EVERGREEN phase. If there is no such
                    // phase or its duration yields no text, the plain subscription label is shown
                    // instead.
                    val renewalPhase = payment.plan.phases.find { phase: PhaseItem -> phase.type == PhaseItem.Type.EVERGREEN }
                    val renewalPeriod = renewalPhase?.duration?.getFormattedAlwaysKeepNumber()
                    if (renewalPhase == null || renewalPeriod == null) {
                        resources.getString(R.string.subscription)
                    } else {
                        resources.getString(
                            R.string.subscription_period,
                            renewalPeriod
                        )
                    }
                }
                is PlanItem.Rent -> {
                    // Rent plans take their access period from the first phase's duration.
                    val period = payment.plan.firstPhase?.duration?.getFormattedAlwaysKeepNumber()
                    resources.getString(R.string.access_period, period)
                }
            }
            webView.setUrl(payment.paymentUrl)
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        val state = data.state
        val closePaymentFlowEvent = data.closePaymentFlowEvent
        with(binding) {
            viewScope.launch {
                // flowWithLifecycle stops collecting below RESUMED and collects again on resume,
                // so the latest state is applied again. collectLatest cancels an unfinished update
                // when a newer state arrives.
                state.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { state ->
                    when (state) {
                        is MayOfflineOrLoading.Content -> {
                            offlineLabel.isVisible = false
                            // A Content state with a null status leaves all views as they were,
                            // apart from the offline label, which is already hidden.
                            val status = state.content ?: return@collectLatest
                            // The overlay covers the form for errors, completion or any loading.
                            // The main layout is hidden only during initial loading.
                            overlay.isVisible = status.isError || status.isCompleted || status.isAnyLoading
                            errorLayout.isVisible = status.isError
                            completeLayout.isVisible = status.isCompleted
                            mainLayout.isVisible = !status.isInitialLoading
                            loadingLayout.isVisible = status.isAnyLoading
                            loadingMessage.text = when (status) {
                                NewCardPaymentStatus.CREATING -> resources.getString(R.string.creating_transaction)
                                NewCardPaymentStatus.PROCESSING -> resources.getString(R.string.verifying_transaction)
                                else -> null
                            }
                            // Only CREATING and PROCESSING set message text. Every other status
                            // sets null, which hides the message.
                            loadingMessage.isVisible = !loadingMessage.text.isNullOrEmpty()
                            if (status.isError) {
                                // Focus moves to the retry button each time an error state is
                                // applied.
                                retryButton.requestFocus()
                            }
                        }
                        is MayOfflineOrLoading.Loading -> {
                            overlay.isVisible = false
                        }
                        is MayOfflineOrLoading.Offline -> {
                            // The overlay stays shown while offline
                            offlineLabel.isVisible = true
                            overlay.isVisible = true
                        }
                    }
                }
            }
        }
        viewScope.launch {
            // Each close event asks the navigation controller to close the payment flow.
            closePaymentFlowEvent.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                findNavController().closePaymentFlowIfPossible()
            }
        }
    }

    // As an inner class, the handler reaches the fragment's view model. Each message, including
    // null, is passed on unchanged.
    inner class JavaScriptHandler {
        @JavascriptInterface
        fun postMessage(message: String?) {
            data.handleWebFormMessage(message)
        }
    }
}
