package by.a1.smartphone.screens.products

import by.a1.common.awaitMain
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.payments.PaymentStatus
import by.a1.common.signIn
import by.a1.smartphone.screens.productDetails.ProductDetailsViewModel
import by.a1.common.content.ProductState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * The products tab lists the featured products, the subscribed one marked bought; a product's details tell
 * whether it is subscribed, and subscribing to a product with several plans opens the plan choice.
 */
@RunWith(RobolectricTestRunner::class)
class ProductsViewModelTest {

    @Test
    fun productsShowTheirSubscriptionAndSubscribingOpensThePlans() {
        signIn()
        val root = KTP.openRootScope()
        val products = ProductsViewModel(root.openSubScope(ProductsViewModel::class.java))
        products.stateHandler.collectStateIfNeeded()
        awaitMain { products.stateHandler.content != null }
        assertEquals(
            listOf("pr-basic" to PaymentStatus.Purchased, "pr-premium" to PaymentStatus.Idle),
            products.stateHandler.content!!.products.map { it.id to it.paymentStatus }
        )

        val basic = ProductDetailsViewModel(root.openSubScope("basic"), PurchasableIdentity.Product("pr-basic"))
        basic.stateHandler.collectStateIfNeeded()
        awaitMain { basic.stateHandler.content != null }
        assertEquals("sub-1", (basic.stateHandler.content!!.paymentStatus as ProductState.Status.Subscribed).subscription.id)

        val premium = ProductDetailsViewModel(root.openSubScope("premium"), PurchasableIdentity.Product("pr-premium"))
        premium.stateHandler.collectStateIfNeeded()
        awaitMain { premium.stateHandler.content != null }
        assertTrue(premium.stateHandler.content!!.paymentStatus is ProductState.Status.AvailableToSubscribe)
        var direction: PaymentDirection? = null
        CoroutineScope(Dispatchers.Main).launch { direction = premium.eventPaymentNavigation.first() }
        premium.resolvePaymentAction(premium.stateHandler.content!!.product, null, false)
        awaitMain { direction != null }
        assertEquals(PaymentDirection.PlanSelection(PurchasableIdentity.Product("pr-premium"), null), direction)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
