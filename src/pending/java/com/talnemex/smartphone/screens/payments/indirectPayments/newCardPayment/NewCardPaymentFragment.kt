/*
 * Shows a screen where the user enters a new card inside a web page, next to a summary of the
 * chosen plan and the amount due. initializeView fills the plan texts from the navigation
 * argument, loads the payment URL into the web view and connects the page's script to the view
 * model through a JavaScript bridge. Page-finished callbacks, messages from the page and the
 * submit button all feed the view model. Its state stream then switches the error, complete,
 * loading and main layouts and the overlay, and each of its events opens the payment loader.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.navigation.fragment.navArgs
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.utils.Resource
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentNewCardBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.payments.createPaymentTexts
import com.talnemex.smartphone.screens.payments.paymentLoader.openPaymentLoader
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import navigation.findRouter

/**
 * The factory builds the view model from the raw bundle's payment argument, apart from the navArgs
 * property the view reads, so both read the same payment.
 */
class NewCardPaymentFragment :
    MvvmDiFragment<FragmentNewCardBinding, NewCardPaymentViewModel>(
        FragmentNewCardBinding::inflate,
        NewCardPaymentViewModel::class,
        { bundle ->
            NewCardPaymentViewModel(NewCardPaymentArgs.fromBundle(bundle).payment)
        }
    ) {
    val args: NewCardPaymentArgs by navArgs()

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        val paymentInfo = args.payment

        binding.toolbar.title = getString(R.string.new_card_payment_title)
        binding.toolbar.setNavigationOnClickListener { onBackClicked() }

        with(binding.webView) {
            // The page script reaches PostMessageBridge as the global "Android" object; it is
            // registered before setUrl because an added interface only appears on the next page
            // load.
            addJavascriptInterface(PostMessageBridge(), "Android")
            setOnPageFinished {
                if (DebugLog.isEnabled()) {
                    DebugLog.debug(Log.tag, "OnPageFinished: $it")
                }
                // Each finished page load reports the IDLE status to the view model by its value.
                viewModel.updateStatus(NewCardPaymentStatus.IDLE.value)
            }
        }
        binding.submitButton.setOnClickListener { onSubmitClicked() }

        with(binding.planInfo) {
            title.text = paymentInfo.plan.name
            // Rent shows the current phase's duration, which is null if there is no current phase.
            // Subscription uses the first EVERGREEN phase: phases [TRIAL, EVERGREEN one month]
            // give subscription_period with the month text, and no EVERGREEN phase gives the
            // fallback string.
            description.text = when (val plan = paymentInfo.plan) {
                is PlanItem.Rent -> resources.getString(
                    R.string.rent_period,
                    plan.currentPhase?.duration?.formattedAlwaysKeepNumber,
                )
                is PlanItem.Subscription -> plan.phases.firstOrNull { it.type == PhaseItem.Type.EVERGREEN }?.duration?.formattedAlwaysKeepNumber?.let { duration ->
                    resources.getString(
                        R.string.subscription_period,
                        duration,
                    )
                } ?: resources.getString(R.string.subscription_period_fallback)
            }
        }

        val paymentTexts = paymentInfo.plan.createPaymentTexts(resources)
        // During a trial, the price and subtitle come from the default payment texts, and the
        // fixed trial text appears only when a formatted amount exists. Otherwise the price is
        // rebuilt with the payment method name, and the amount is put into new_card_amount.
        if (paymentInfo.plan.currentPhase?.type == PhaseItem.Type.TRIAL) {
            binding.planInfo.price.text = paymentTexts?.price
            binding.subtitle.text = paymentTexts?.subtitle
            binding.amount.text = paymentInfo.amountToPay?.formatted?.let {
                resources.getString(R.string.new_card_trial_amount)
            }
        } else {
            binding.planInfo.price.text = paymentInfo.plan.createPaymentTexts(
                resources,
                paymentInfo.methodName,
            )?.price
            binding.subtitle.text = resources.getString(R.string.new_card_subtitle)
            binding.amount.text = paymentInfo.amountToPay?.formatted?.let {
                resources.getString(R.string.new_card_amount, it)
            }
        }

        binding.webView.setUrl(paymentInfo.paymentUrl)
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        viewModel.state.collectWhenResumed { resource ->
            val isOverlayVisible = when (resource) {
                is Resource.Success -> {
                    val status = resource.data
                    val isError = status.isError
                    val isSuccess = status.isFinished
                    val isLoading = status.isLoading
                    val isLoadingVisible = status.isInProgress

                    binding.errorLayout.visibility =
                        if (isError) View.VISIBLE else View.GONE
                    binding.completeLayout.visibility =
                        if (isSuccess) View.VISIBLE else View.GONE
                    // The main form hides only while isLoading, whereas the loading layout follows
                    // isInProgress, so the two can be visible together or both hidden.
                    binding.mainLayout.visibility =
                        if (isLoading.not()) View.VISIBLE else View.GONE
                    binding.loadingLayout.visibility =
                        if (isLoadingVisible) View.VISIBLE else View.GONE
                    binding.loadingMessage.text = when (status) {
                        NewCardPaymentStatus.CREATING -> resources.getString(R.string.creating_payment)
                        NewCardPaymentStatus.PROCESSING -> resources.getString(R.string.processing_payment)
                        else -> null
                    }
                    // Only CREATING and PROCESSING have a message, so for any other status the
                    // label collapses.
                    binding.loadingMessage.visibility = if (binding.loadingMessage.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    if (isError) binding.submitButton.requestFocus()

                    // The overlay covers the screen for error, finished or in-progress states;
                    // Loading hides it, and Error shows it with the offline label.
                    isError || isSuccess || isLoadingVisible
                }
                is Resource.Loading -> false
                is Resource.Error -> {
                    binding.offlineLabel.visibility = View.VISIBLE
                    true
                }
                else -> false
            }
            binding.overlay.visibility =
                if (isOverlayVisible) View.VISIBLE else View.GONE
        }
        // The event value is not read; every emission navigates to the payment loader.
        viewModel.events.collectWhenResumed { openPaymentLoader(findRouter()) }
    }

    private fun onBackClicked() {
        goBack()
    }

    private fun onSubmitClicked() = viewModel.submit()

    // Receives messages posted by the payment page's script.
    inner class PostMessageBridge {
        @JavascriptInterface
        fun postMessage(message: String?) {
            viewModel.handleWebFormMessage(message)
        }
    }
}
