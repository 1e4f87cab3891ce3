package by.a1.smartphone.screens.payments.indirectPayments.externalPayment

import android.os.Bundle
import androidx.navigation.fragment.navArgs
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentExternalPaymentBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack

/**
 * Shows the plan summary above a web view that loads the payment URL. Hosted under the navigation
 * graph's global external-payment action.
 */
class ExternalPaymentFragment : MvvmDiFragment<FragmentExternalPaymentBinding, ExternalPaymentViewModel>(
    FragmentExternalPaymentBinding::inflate,
    ExternalPaymentViewModel::class,
) {
    val args: ExternalPaymentFragmentArgs by navArgs()

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        binding.apply {
            toolbar.setNavigationOnClickListener {
                goBack()
            }

            val payment = args.payment
            with (planHeader) {
                planName.text = payment.plan.name
                // A method that is not a PaymentMethodItem is passed as null, and a null price
                // result leaves the price text empty.
                planPrice.text = payment.plan.formatPlanPrice(resources, payment.method as? PaymentMethodItem)?.evergreenPriceText
                // This has no else branch, so it compiles only while Subscription and Rent are
                // every PlanItem case.
                subscriptionPeriod.text = when (val item = payment.plan) {
                    is PlanItem.Subscription -> {
                        // Falls back to the plain subscription label when the first phase or its
                        // duration is missing.
                        item.firstPhase?.duration?.getFormattedAlwaysKeepNumber()?.let {
                            resources.getString(R.string.subscription_period, it)
                        } ?: resources.getString(R.string.subscription)
                    }
                    is PlanItem.Rent -> {
                        resources.getString(R.string.access_period, payment.plan.firstPhase?.duration?.getFormattedAlwaysKeepNumber())
                    }
                }
            }

            webView.setUrl(payment.paymentUrl)
        }
    }
}
