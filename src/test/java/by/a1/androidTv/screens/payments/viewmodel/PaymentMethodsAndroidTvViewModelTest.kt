package by.a1.androidTv.screens.payments.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.common.TvApplication
import by.a1.common.awaitMain
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * A method chosen for a plan goes on to the payment step, whose dialogs show in the app's attention box: the
 * confirm (the account's other subscription is given up), then the operator's unpaid answer; a new card is to be paid
 * elsewhere.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class PaymentMethodsAndroidTvViewModelTest {

    @Test
    fun aChosenMethodLeadsThroughTheConfirmToThePaymentAnswer() {
        signIn()
        val resources = TvApplication.instance.resources
        val boxes = KTP.openRootScope().getInstance(AttentionBoxManager::class.java)
        val viewModel = PaymentMethodsAndroidTvViewModel()
        viewModel.launchSelection("pl-premium-m", null, PurchasableIdentity.Product("pr-premium"))
        awaitMain { viewModel.pageStateFlow.value.paymentMethodsState != null }
        val choice = viewModel.getMethods(viewModel.pageStateFlow.value.paymentMethodsState!!)
        // the account's methods as the page names them: those every account has (users.json) and its saved card
        assertEquals(listOf("Mobile operator", "New card", "Cash", "Card ending in 4242"), choice.map { viewModel.getMethodTitle(it) })
        val methods = choice.map { it.paymentMethodItem }

        fun payAfterTheConfirm(method: PaymentMethodItem): String? {
            viewModel.selectPaymentMethod(method)
            awaitMain { viewModel.attentionBoxFlow.value != null }
            val confirm = viewModel.attentionBoxFlow.value!!
            assertEquals(resources.getString(R.string.N2), confirm.accessButtonText)
            // the app's box hides, then runs the pressed button's action
            boxes.hide()
            confirm.actions.onAccess()
            awaitMain { viewModel.attentionBoxFlow.value != null }
            val answer = viewModel.attentionBoxFlow.value!!
            assertNull(answer.closeButtonText)
            boxes.hide()
            return answer.description
        }

        // the server's reason for the unpaid answer
        val unpaid = payAfterTheConfirm(methods.first { it is PaymentMethodItem.Direct.Operator })
        assertTrue(unpaid, unpaid!!.startsWith("The stand-in server takes no payments"))
        assertEquals(
            resources.getString(R.string.z1, resources.getString(R.string.f3)),
            payAfterTheConfirm(methods.first { it is PaymentMethodItem.Indirect.NewCard }),
        )
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
