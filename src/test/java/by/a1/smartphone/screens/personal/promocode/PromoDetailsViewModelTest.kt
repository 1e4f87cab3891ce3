package by.a1.smartphone.screens.personal.promocode

import by.a1.common.R
import by.a1.common.awaitMain
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.items.PhaseItem
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.signIn
import by.a1.common.viewmodels.PromoCodeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * A redeemed promo code opens the product and the rent plan it applies to, each priced with the promo's
 * discount; an unknown code shows the invalid-code message, an expired one says it is not available.
 */
@RunWith(RobolectricTestRunner::class)
class PromoDetailsViewModelTest {

    @Test
    fun aRedeemedCodeShowsWhatItOpensAtItsDiscount() {
        signIn()
        val root = KTP.openRootScope()
        val unknown = PromoCodeViewModel("NOPE", root.openSubScope(PromoCodeViewModel::class.java))
        unknown.tryActivatePromocode()
        awaitMain { unknown.promoCodeError.value != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_promo), unknown.promoCodeError.value)
        val expired = PromoCodeViewModel("OLD2020", root.openSubScope(PromoCodeViewModel::class.java))
        expired.tryActivatePromocode()
        awaitMain { expired.promoCodeError.value != null }
        assertEquals("This promo code is not available", expired.promoCodeError.value)

        val redeem = PromoCodeViewModel("WELCOME", root.openSubScope(PromoCodeViewModel::class.java))
        var promo: PromoCodeItem? = null
        CoroutineScope(Dispatchers.Main).launch { promo = redeem.eventPromoCodeActivated.first() }
        redeem.tryActivatePromocode()
        awaitMain { promo != null }
        assertEquals("promo-welcome" to 50, promo!!.id to promo!!.discount)

        val details = PromoDetailsViewModel(promo!!, root.openSubScope(PromoDetailsViewModel::class.java))
        details.stateHandler.collectStateIfNeeded()
        awaitMain { details.stateHandler.content != null }
        val (product, rentPlan) = details.stateHandler.content!!
        assertEquals("pr-premium", (product as Purchasable.Product).id)
        assertEquals("rp-m2", (rentPlan as PlanItem.Rent).id)
        // Premium's monthly plan is 19.90; its promo phase takes half off.
        val monthly = product.plans.first { it.id == "pl-premium-m" }
        assertEquals(listOf(995L), monthly.phases.filter { it.type == PhaseItem.Type.PROMO }.flatMap { p -> p.paymentMethodsToMoney.map { it.money.value } }.distinct())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
