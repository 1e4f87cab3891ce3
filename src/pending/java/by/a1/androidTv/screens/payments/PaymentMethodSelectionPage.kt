package by.a1.androidTv.screens.payments

import by.a1.common.payments.PaymentMethodsState
import by.a1.common.payments.PurchasableStatus

private fun handlePurchaseResult(state: PaymentMethodsState, vm: PaymentMethodsAndroidTvViewModel, onSuccess: (() -> Unit)?) {
    // Only a Purchased status notifies the view model and then the optional callback; other
    // statuses do nothing.
    if (state.purchasableStatus is PurchasableStatus.Purchased) {
        vm.onPurchaseSuccess()
        onSuccess?.invoke()
    }
}
