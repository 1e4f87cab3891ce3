package by.a1.common.content.subscriptions

import by.a1.common.awaitMain
import by.a1.common.content.payments.base.UnsubscriptionState
import by.a1.common.signIn
import by.a1.common.viewmodels.PurchasesViewModel
import by.a1.smartphone.screens.personal.paymentsHistory.PaymentsHistoryViewModel
import by.a1.smartphone.screens.personal.subscriptionsAndPayments.SubscriptionsAndPaymentViewModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/**
 * The subscriptions tab lists the account's subscription and the products it has not bought; unsubscribing,
 * once confirmed, stops the renewal; the purchases and payment history tabs list what the account bought and paid.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsViewModelTest {

    @Test
    fun subscriptionsPurchasesPaymentHistoryAndUnsubscribe() {
        signIn()
        assertTrue(SubscriptionsAndPaymentViewModel().showPaymentHistory)

        val viewModel = SubscriptionsViewModel()
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val subscription = viewModel.stateHandler.content!!.subscriptions.single()
        assertEquals("pr-basic", subscription.product.id)
        assertTrue(subscription.autoRenewable && subscription.isCancelable)
        assertEquals(listOf("pr-premium"), viewModel.stateHandler.content!!.availableProducts.map { it.id })

        viewModel.startUnsubscribing(subscription)
        assertEquals(UnsubscriptionState.ConfirmRequired.Unsubscribe(subscription), viewModel.unsubscriptionState.value)
        viewModel.confirmUnsubscription(subscription, null, null)
        awaitMain { !viewModel.stateHandler.content!!.subscriptions.single().autoRenewable }
        assertEquals(UnsubscriptionState.Idle, viewModel.unsubscriptionState.value)

        val purchases = PurchasesViewModel()
        purchases.stateHandler.collectStateIfNeeded()
        awaitMain { purchases.stateHandler.state.value.getData() != null }
        assertEquals(emptyList<Any>(), purchases.stateHandler.state.value.getData()!!.items)

        val history = PaymentsHistoryViewModel()
        history.stateHandler.collectStateIfNeeded()
        awaitMain { history.stateHandler.content != null }
        val paid = history.stateHandler.content!!.payments.single()
        assertEquals("Basic: Basic, monthly", paid.description)
        assertEquals(990L, paid.amount.value)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
