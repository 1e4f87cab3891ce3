package by.a1.smartphone.screens.personal.paymentCards

import androidx.lifecycle.ViewModel

import by.a1.common.content.subscriptions.SubscriptionsViewModel
import by.a1.common.ui.pagestate.PageStateHandler

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * By default, instances come from the subscope keyed by SubscriptionsViewModel under the root
 * scope. A scope can be passed in instead.
 */
class PaymentCardsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SubscriptionsViewModel::class),
) : ViewModel() {

    private val observePaymentCardsState = scope.getInstance<ObservePaymentCardsState>()

    /**
     * The state flow is created once, when the view model is built.
     */
    val stateHandler = PageStateHandler(observePaymentCardsState())

    fun sendAction(action: PaymentCardsAction) {
        observePaymentCardsState.sendAction(action)
    }
}
