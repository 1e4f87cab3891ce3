package by.a1.smartphone.screens.payments.base

import androidx.fragment.app.Fragment

import by.a1.common.utils.dialog.DialogUiState

interface IPaymentFragment : ISubscribeFragment, IUnsubscribeFragment {
    /**
     * Starts subscribe, then unsubscribe collection, both reporting to one dialog callback.
     */
    fun Fragment.collectSubscriptionsFlows(setDialogState: (DialogUiState?) -> Unit) {
        collectSubscribeFlows(setDialogState)
        collectUnsubscribeFlows(setDialogState)
    }
}
