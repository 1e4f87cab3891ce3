package by.a1.smartphone.screens.payments.productPlans

import by.a1.common.awaitMain
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.helpers.payment.SubscribeHandler.ShowDialog
import by.a1.common.payments.PaymentMethodsViewModel
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.pendings.LocalPendingsManager
import by.a1.common.signIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * A plan with several payment methods opens the method choice; paying asks for the PIN, then for the
 * conflicting subscription to be given up; a new card then opens the gateway's web form and the operator's bill
 * comes back unpaid, which is no purchase once its error has expired.
 */
@RunWith(RobolectricTestRunner::class)
class ProductPlansViewModelTest {

    @Test
    fun aPlanIsPaidThroughTheChosenMethod() {
        signIn()
        val root = KTP.openRootScope()
        val premium = PurchasableIdentity.Product("pr-premium")
        val plans = ProductPlansViewModel(premium, null, root.openSubScope(ProductPlansViewModel::class.java))
        val directions = mutableListOf<PaymentDirection>()
        CoroutineScope(Dispatchers.Main).launch { plans.eventPaymentNavigation.collect { directions += it } }
        plans.stateHandler.collectStateIfNeeded()
        awaitMain { plans.stateHandler.content != null }
        val monthly = plans.stateHandler.content!!.product.plans.first { it.id == "pl-premium-m" }
        plans.resolveAction(monthly)
        awaitMain { directions.isNotEmpty() }
        assertEquals(PaymentDirection.MethodSelection(premium, "pl-premium-m", null), directions.removeAt(0))

        val methods = PaymentMethodsViewModel(premium, monthly.id, null, root.openSubScope(PaymentMethodsViewModel::class.java))
        val dialogs = mutableListOf<ShowDialog>()
        var pinAsked = 0
        CoroutineScope(Dispatchers.Main).launch { methods.eventPaymentNavigation.collect { directions += it } }
        CoroutineScope(Dispatchers.Main).launch { methods.eventShowDialog.collect { dialogs += it } }
        CoroutineScope(Dispatchers.Main).launch { methods.eventPinRequired.collect { pinAsked++ } }
        CoroutineScope(Dispatchers.Main).launch { methods.collectPaymentEvent() }
        methods.stateHandler.collectStateIfNeeded()
        awaitMain { methods.stateHandler.content != null }

        fun pay(method: PaymentMethodItem) {
            val asked = pinAsked
            methods.resolveAction(method)
            awaitMain { pinAsked > asked }
            methods.pinCodeEntered()
            awaitMain { dialogs.isNotEmpty() }
            val confirm = dialogs.removeAt(0) as ShowDialog.ConfirmSubscribe
            assertEquals(listOf("Basic"), confirm.state.productsToUnsubscribe)
            methods.subscribeConfirmed()
        }

        pay(monthly.methods.first { it is PaymentMethodItem.Indirect.NewCard })
        awaitMain { directions.isNotEmpty() }
        val form = (directions.single() as PaymentDirection.IndirectPayment).paymentItem
        assertTrue(form.paymentUrl, form.paymentUrl.endsWith("/gateway/pay?plan_id=pl-premium-m"))

        pay(monthly.methods.first { it is PaymentMethodItem.Direct.Operator })
        awaitMain { dialogs.isNotEmpty() }
        assertTrue(dialogs.single() is ShowDialog.PaymentError)

        // once its error has expired (20 s), the failed payment is not taken for a purchase
        val failed = runBlocking { LocalPendingsManager.observeCompletedPendings().first() }.data
        var shown: PaymentStatus? = null
        CoroutineScope(Dispatchers.IO).launch { PaymentStatusManager.observeProductStatus(failed.productId).collect { shown = it.data } }
        awaitMain(30_000) { shown != null && shown !is PaymentStatus.Error }
        assertNotEquals(PaymentStatus.Purchased, shown)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
