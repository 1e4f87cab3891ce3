/*
 * Wraps the payment history fetch in a cold flow that emits a single PaymentsHistoryState each
 * time it is collected.
 */
package by.a1.smartphone.screens.personal.paymentsHistory

import by.a1.common.content.payments.GetPaymentHistory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObservePaymentsHistoryState(
    private val getPaymentHistory: GetPaymentHistory
) {
    operator fun invoke(): Flow<PaymentsHistoryState> {
        // The fetch runs only when the flow is collected, not when invoke is called.
        return flow { emit(getPaymentHistory()) }
            .map { PaymentsHistoryState(it) }
    }
}
