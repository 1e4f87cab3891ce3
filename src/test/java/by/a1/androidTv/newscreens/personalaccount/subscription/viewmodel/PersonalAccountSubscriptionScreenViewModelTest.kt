package by.a1.androidTv.newscreens.personalaccount.subscription.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.personalaccount.subscription.data.PersonalAccountSubscriptionsSection
import by.a1.common.awaitMain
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

/** The subscriptions page shows the account's subscription apart from the products it can still buy, focus on its own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class PersonalAccountSubscriptionScreenViewModelTest {

    @Test
    fun mySubscriptionsAndTheProductsLeftToBuy() {
        signIn()
        val viewModel = PersonalAccountSubscriptionScreenViewModel()
        awaitMain { !viewModel.screenState.value.isLoading }

        val state = viewModel.screenState.value
        assertEquals(listOf("pr-basic"), state.subscriptions.map { it.product.id })
        assertEquals(listOf("pr-premium"), state.availableProducts.map { it.id })
        assertEquals(PersonalAccountSubscriptionsSection.MY_SUBSCRIPTIONS, state.currentFocusedSection)
        assertFalse(state.showPendingProcess)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
