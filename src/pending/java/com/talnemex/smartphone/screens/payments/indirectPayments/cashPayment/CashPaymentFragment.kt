/*
 * Shows an indirect payment's page in an embedded web view under a toolbar with a back button. The
 * web view reports title and loading progress through callbacks, which set the toolbar title and a
 * progress bar, and its URL comes from the navigation arguments.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.cashPayment

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import databinding.FragmentCashPaymentBinding

class CashPaymentFragment :
    MvvmDiFragment<
        FragmentCashPaymentBinding,
        ViewModel,
        >(
    FragmentCashPaymentBinding::inflate,
    ViewModel::class,
    ) {
    val args by navArgs<CashPaymentArgs>()

    override val isInsetsEnabled: Boolean
        get() = false

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener {
            goBack()
        }
        binding.webView.onTitleChanged = {
            binding.toolbar.title = it
        }
        binding.webView.onProgressChanged = {
            binding.progress.progress = it

            binding.progress.isVisible = it < 100
        }
        binding.webView.url = args.payment.paymentUrl
    }
}
