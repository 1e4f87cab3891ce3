package by.a1.smartphone.screens.payments.paymentLoader

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import by.a1.smartphone.databinding.FragmentPaymentLoaderBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.payments.navigate

class PaymentLoaderFragment : MvvmDiFragment<FragmentPaymentLoaderBinding, PaymentLoaderViewModel>(
    FragmentPaymentLoaderBinding::inflate,
    PaymentLoaderViewModel::class
) {
    /**
     * Read lazily from the fragment's arguments; first access throws if they are absent or lack
     * "paymentDirection".
     */
    val args by navArgs<PaymentLoaderFragmentArgs>()

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Forward straight to the payment target and drop this loader from the back stack
        args.paymentDirection.navigate(findNavController(), popUpToLoaderInclusive = true)
    }
}
