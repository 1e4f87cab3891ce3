package by.a1.androidTv.newscreens.personalaccount.promoCode

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.R
import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** A valid promo code shows the products it opens; an unknown or an expired code shows the invalid-code message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class PromoCodeViewModelTest {

    @Test
    fun aValidCodeShowsItsProductsAndOthersAreRefused() {
        signIn()
        val viewModel = PromoCodeViewModel()
        val invalid = true to RuntimeEnvironment.getApplication().getString(R.string.promo_code_invalid)

        viewModel.activatePromoCode("WELCOME")
        awaitMain { viewModel.productsAndPlans.value.second.isNotEmpty() }
        assertEquals("WELCOME", viewModel.productsAndPlans.value.first?.code)
        assertEquals(listOf("pr-premium"), viewModel.productsAndPlans.value.second.map { it.id })

        for (code in listOf("NOPE", "OLD2020")) {
            viewModel.activatePromoCode(code)
            awaitMain { viewModel.message.value == invalid && !viewModel.isActivating.value }
            assertEquals(null to emptyList<Any>(), viewModel.productsAndPlans.value)
        }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
