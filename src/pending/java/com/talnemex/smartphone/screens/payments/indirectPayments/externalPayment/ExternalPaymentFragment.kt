/*
 * Shows an indirect payment's plan name, price text and period, with the payment page in an
 * embedded web view below. Every value comes from the payment passed in the navigation arguments.
 * The period wording depends on whether the plan is a subscription or a rent.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.externalPayment

import android.os.Bundle
import androidx.navigation.fragment.navArgs
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.payments.createPaymentTexts
import databinding.FragmentExternalPaymentBinding
import res.StringResources

class ExternalPaymentFragment :
    MvvmDiFragment<
        FragmentExternalPaymentBinding,
        ExternalPaymentViewModel,
        >(
    FragmentExternalPaymentBinding::inflate,
    ExternalPaymentViewModel::class,
    ) {
    val args by navArgs<CardsArgs>()

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener {
            goBack()
        }

        val indirectPayment = args.payment

        binding.paymentInfo.title.text = indirectPayment.plan.name

        // The text is built from the plan, the fragment's resources and the payment method.
        val info = createPaymentTexts(
            indirectPayment.plan,
            resources,
            indirectPayment.method,
        )
        // If no text could be built, the description is set to null rather than left at its layout
        // value.
        binding.paymentInfo.description.text = info?.toText()

        // A subscription uses the with-period string only when its first phase, that phase's
        // duration and the formatted value all exist, and otherwise uses the without-period
        // string. A rent always uses the with-period string, with the first phase's formatted
        // duration passed straight in as the argument.
        binding.paymentInfo.period.text = when (indirectPayment.plan) {
            is PlanItem.Subscription -> indirectPayment.plan
                .firstPhase
                ?.duration
                ?.formattedAlwaysKeepNumber
                ?.let { resources.getString(StringResources.SUBSCRIPTION_WITH_PERIOD, it) }
                ?: resources.getString(StringResources.SUBSCRIPTION_WITHOUT_PERIOD)

            is PlanItem.Rent -> resources.getString(
                StringResources.RENT_WITH_PERIOD,
                indirectPayment.plan
                    .firstPhase
                    ?.duration
                    ?.formattedAlwaysKeepNumber,
            )
        }

        binding.webView.url = indirectPayment.paymentUrl
    }
}
