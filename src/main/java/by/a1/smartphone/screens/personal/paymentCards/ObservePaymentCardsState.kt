/*
 * Builds the payment cards screen state by combining the repository's stream of cards with a
 * dialog state held in this instance. sendAction drives that dialog. DeleteCard opens a
 * confirmation for one card. Confirm starts the deletion and clears the dialog. Dismiss only
 * clears it. invoke and sendAction must be called on the same instance, because actions only
 * change this instance's dialog flow.
 */
package by.a1.smartphone.screens.personal.paymentCards

import by.a1.common.content.paymentCards.PaymentCardsRepository

import com.talnemex.kotlin.extensions.coroutine.stateFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import toothpick.InjectConstructor

@InjectConstructor
class ObservePaymentCardsState(
    private val paymentCardsRepository: PaymentCardsRepository,
) {

    /**
     * Null means no delete confirmation is open, and a non-null value names the card being asked
     * about.
     */
    private val stateDialog: MutableStateFlow<PaymentsCardsDialogState?> =
        stateFlow(null)

    /**
     * Each dialog change re-emits together with the latest card list, and each new card list
     * re-emits together with the current dialog.
     */
    operator fun invoke(): Flow<PaymentsCardsState> = combine(
        paymentCardsRepository.observePaymentCards(),
        stateDialog,
        ::PaymentsCardsState,
    )

    fun sendAction(action: PaymentCardsAction) {
        when (action) {
            is PaymentCardsAction.DeleteCard -> {
                stateDialog.value = PaymentsCardsDialogState(action.card)
            }

            is PaymentCardsAction.Dialog.Confirm -> {
                // The launched coroutine belongs to a new scope tied to no lifecycle, so the
                // deletion keeps running after the screen closes. The dialog is cleared at once,
                // without waiting for the deletion. The list shrinks only when the repository's
                // flow emits again.
                CoroutineScope(Dispatchers.IO).launch {
                    paymentCardsRepository.deleteCard(action.card)
                }

                stateDialog.value = null
            }

            is PaymentCardsAction.Dialog.Dismiss -> stateDialog.value = null
        }
    }
}
