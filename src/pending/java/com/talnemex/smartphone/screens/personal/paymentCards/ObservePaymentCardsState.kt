/*
 * Builds the payment cards screen state by combining the repository's card stream with a locally
 * held delete-dialog state, and updates that dialog state from user intents. A null dialog state
 * means no dialog is shown.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import com.talnemex.common.content.paymentCards.PaymentCardsRepository
import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class ObservePaymentCardsState(
    private val paymentCardsRepository: PaymentCardsRepository,
) {
    private val paymentCardState =
        FlowFactory.stateFlow<PaymentCardsDialogState?>(null)

    operator fun invoke(): Flow<PaymentCardsScreenState> {
        // combine emits again whenever either the card list or the dialog state changes, each time
        // using the latest value of both.
        return combine(
            paymentCardsRepository.observePaymentCards(),
            paymentCardState
        ) { paymentList, paymentCardState ->
            PaymentCardsScreenState(
                paymentMethodList = paymentList,
                paymentCardDialogState = paymentCardState
            )
        }
    }

    fun sendAction(action: PaymentCardsIntent) {
        when (action) {
            is PaymentCardsIntent.ShowDeleteDialog ->
                paymentCardState.value = PaymentCardsDialogState(
                    paymentMethodItem = action.item
                )

            is PaymentCardsIntent.DeleteDialogAction.Confirm -> {
                // The deletion is launched in a new scope and not awaited, so the dialog closes at
                // once; the card list changes only when the repository's stream emits.
                CoroutineScope(Dispatchers.IO).launch {
                    paymentCardsRepository.deleteCard(action.item)
                }
                paymentCardState.value = null
            }

            is PaymentCardsIntent.DeleteDialogAction.Dismiss -> {
                paymentCardState.value = null
            }
        }
    }
}
