/*
 * Holds the page state for payments history. It resolves the use case from a sub-scope of the root
 * Toothpick scope and passes its flow to a PageStateHandler.
 */
package by.a1.smartphone.screens.personal.paymentsHistory

import androidx.lifecycle.ViewModel
import by.a1.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP

class PaymentsHistoryViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(PaymentsHistoryViewModel::class)
) : ViewModel() {
    /**
     * Resolved once when the view model is built, so the handler below gets a flow created at that
     * time.
     */
    private val observePaymentsHistoryState = scope.getInstance(ObservePaymentsHistoryState::class.java)

    val stateHandler = PageStateHandler<PaymentsHistoryState>(
        observePaymentsHistoryState(),
        true
    )
}
