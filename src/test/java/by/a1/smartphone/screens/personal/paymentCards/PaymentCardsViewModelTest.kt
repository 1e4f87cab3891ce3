package by.a1.smartphone.screens.personal.paymentCards

import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/** The saved card is listed; deleting asks first, a dismissed dialog keeps the card, a confirmed one removes it. */
@RunWith(RobolectricTestRunner::class)
class PaymentCardsViewModelTest {

    @Test
    fun aSavedCardIsDeletedOnlyOnceConfirmed() {
        signIn()
        val viewModel = PaymentCardsViewModel()
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val card = viewModel.stateHandler.content!!.cards.single()
        assertEquals("pm-card-1" to "4242", card.id to card.last4)

        viewModel.sendAction(PaymentCardsAction.DeleteCard(card))
        awaitMain { viewModel.stateHandler.content!!.dialogState == PaymentsCardsDialogState(card) }
        viewModel.sendAction(PaymentCardsAction.Dialog.Dismiss)
        awaitMain { viewModel.stateHandler.content!!.dialogState == null }
        assertEquals(listOf(card), viewModel.stateHandler.content!!.cards)

        viewModel.sendAction(PaymentCardsAction.DeleteCard(card))
        viewModel.sendAction(PaymentCardsAction.Dialog.Confirm(card))
        awaitMain { viewModel.stateHandler.state.value.getData()?.cards?.isEmpty() == true }
        assertNull(viewModel.stateHandler.state.value.getData()!!.dialogState)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
