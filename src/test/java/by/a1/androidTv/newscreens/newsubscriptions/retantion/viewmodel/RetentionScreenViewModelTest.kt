package by.a1.androidTv.newscreens.newsubscriptions.retantion.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.newsubscriptions.details.viewmodel.SubscriptionDetailsViewModel
import by.a1.androidTv.newscreens.newsubscriptions.retantion.state.RetentionStep
import by.a1.common.awaitMain
import by.a1.common.content.ProductState
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/**
 * Cancelling a subscription whose product has a retention offer shows the server's survey first; the reasons
 * chosen and the popup's confirm then give the subscription up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class RetentionScreenViewModelTest {

    @Test
    fun theSurveyComesBeforeTheCancellation() {
        signIn("keeper@example.org", "secret2")
        val details = SubscriptionDetailsViewModel()
        val state = details.detailsState
        details.loadDetailsInformation("pr-premium")
        awaitMain { !state.value.isLoading && state.value.productState.product.id == "pr-premium" }
        val subscription = (state.value.productState.paymentStatus as ProductState.Status.Subscribed).subscription
        details.unsubscribeItem(subscription)
        val box = details.attentionBoxManager.attentionBoxData
        awaitMain { box.value != null }
        box.value!!.actions.onAccess()
        awaitMain { state.value.visibleRetention }

        // as the retention screen drives it: the survey with the server's reasons, then the offer
        val retention = RetentionScreenViewModel(state.value.popup, subscription.product.name)
        assertEquals(RetentionStep.SURVEY, retention.getState().value.step)
        assertEquals(listOf("too-expensive", "nothing-to-watch"), retention.getState().value.reasons.map { it.id })
        retention.toggleReason("nothing-to-watch")
        retention.setStep(RetentionStep.OFFER)
        assertEquals("rosing://subscription_details_screen/pr-basic", retention.getDeeplinkUrl())
        // the offer declined
        details.beginUnsubscription(subscription, retention.getConfirmId(), retention.selectedReasonIds())
        awaitMain { !state.value.visibleRetention && !state.value.isSubscribeOrUnsubscribeLoading }
        awaitMain { (state.value.productState.paymentStatus as? ProductState.Status.Subscribed)?.subscription?.autoRenewable == false }
        assertFalse(state.value.visibleRetention)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
