package by.a1.androidTv.newscreens.newsubscriptions.promo.vievmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import by.a1.common.payments.PaymentStatus
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The Subscribe page lists the featured products, the account's own marked bought. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class PromoSubscriptionsPageViewModelTest {

    @Test
    fun featuredProductsWithTheirPaymentStatus() {
        signIn()
        val viewModel = PromoSubscriptionsPageViewModel()
        awaitMain { !viewModel.screenState.value.isLoading }
        val products = viewModel.screenState.value.products
        assertEquals(listOf("pr-basic", "pr-premium"), products.map { it.id })
        assertEquals(listOf(PaymentStatus.Purchased, PaymentStatus.Idle), products.map { it.paymentStatus })

    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
