package by.a1.androidTv.newscreens.newsubscriptions.details.viewmodel

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import by.a1.common.content.ProductState
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.signIn
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/**
 * A product's details: subscribing to one the account lacks goes on to the payment pages; the account's own
 * one stops renewing after its confirm box.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SubscriptionDetailsViewModelTest {

    @Test
    fun subscribeGoesToPaymentAndUnsubscribeStopsTheRenewal() {
        signIn()
        val viewModel = SubscriptionDetailsViewModel()
        val state = viewModel.detailsState
        val box = viewModel.attentionBoxManager.attentionBoxData
        var completed = 0
        viewModel.viewModelScope.launch { viewModel.sharedEventFlow.collect { completed++ } }

        viewModel.loadDetailsInformation("pr-premium")
        awaitMain { !state.value.isLoading }
        assertEquals("pr-premium", state.value.productState.product.id)
        assertTrue(state.value.productState.paymentStatus is ProductState.Status.AvailableToSubscribe)
        // its plans have several payment methods: the payment goes on on the payment pages
        viewModel.startSubscription(state.value.productState.product)
        awaitMain { viewModel.subscribeHandler.eventPaymentNavigation.replayCache.isNotEmpty() }
        assertTrue(state.value.isSubscribeOrUnsubscribeLoading)
        assertEquals(0, completed)
        viewModel.resetSubscriptionState()

        viewModel.loadDetailsInformation("pr-basic")
        awaitMain { !state.value.isLoading && state.value.productState.product.id == "pr-basic" }
        val subscribed = state.value.productState.paymentStatus as ProductState.Status.Subscribed
        viewModel.unsubscribeItem(subscribed.subscription)
        awaitMain { box.value != null }
        box.value!!.actions.onAccess()
        awaitMain { completed == 1 }
        // it runs to the end of its paid period, no longer renewed
        awaitMain { (state.value.productState.paymentStatus as? ProductState.Status.Subscribed)?.subscription?.autoRenewable == false }
        assertFalse(state.value.isSubscribeOrUnsubscribeLoading)
    }

    /** The conflicting-products warning's accept starts nothing, so a later product state reports nothing finished. */
    @Test
    fun acceptingTheConflictWarningReportsNothingFinished() {
        signIn()
        val viewModel = SubscriptionDetailsViewModel()
        val state = viewModel.detailsState
        val box = viewModel.attentionBoxManager.attentionBoxData
        var completed = 0
        viewModel.viewModelScope.launch { viewModel.sharedEventFlow.collect { completed++ } }
        viewModel.loadDetailsInformation("pr-premium")
        awaitMain { !state.value.isLoading }

        viewModel.subscribeHandler.eventShowDialog.tryEmit(SubscribeHandler.ShowDialog.ConflictingProductsWarning(listOf("Basic")))
        awaitMain { box.value != null }
        box.value!!.actions.onAccess()
        // the product's state comes again, as on any change of its payment status
        PaymentStatusManager.clearError(ProductIdentity.Subscription("pr-premium"))
        runCatching { awaitMain(3_000) { completed > 0 } }
        assertEquals(0, completed)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
