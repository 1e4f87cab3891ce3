/*
 * Screen that, once its view lifecycle is created, calls openPaymentUrl on the url from its
 * navigation arguments with card saving on and an AuthRouter bound to this fragment.
 */
package com.talnemex.smartphone.screens.payments.paymentLoader

import androidx.navigation.fragment.navArgs
import com.talnemex.smartphone.databinding.FragmentPaymentLoaderBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import i2.AuthRouter

class PaymentLoaderFragment : MvvmDiFragment<FragmentPaymentLoaderBinding, PaymentLoaderViewModel>(
    FragmentPaymentLoaderBinding::inflate,
    PaymentLoaderViewModel::class
) {
    val navArgs: CardsArgs by navArgs()

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Runs after super so the base class finishes its own setup before the URL is opened.
        navArgs.url.openPaymentUrl(
            authRouter = AuthRouter.of(this),
            saveCard = true
        )
    }
}
