package by.a1.smartphone.screens.payments.indirectPayments.cashPayment

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import by.a1.smartphone.databinding.FragmentCashPaymentBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack

class CashPaymentFragment :
    MvvmDiFragment<FragmentCashPaymentBinding, CashPaymentViewModel>(
        createViewBinding = FragmentCashPaymentBinding::inflate,
        dataClass = CashPaymentViewModel::class,
    ) {

    val args: CashPaymentFragmentArgs by navArgs()

    override val useStatusBarPadding: Boolean
        get() = false

    override fun initializeView(savedBundle: Bundle?) = with(binding) {
        super.initializeView(savedBundle)
        toolbar.setNavigationOnClickListener { goBack() }
        webView.addOnTitleChangedListener {
            toolbar.title = it
        }
        // The bar tracks page loading and hides once progress reaches 100, so it stays visible
        // until the page has fully loaded.
        webView.addOnProgressChangedListener { progress ->
            this.progress.progress = progress
            this.progress.isVisible = progress < 100
        }
        // Loading starts only after both listeners are attached, so the earliest progress updates
        // still reach the bar.
        webView.setUrl(args.payment.paymentUrl)
    }
}
