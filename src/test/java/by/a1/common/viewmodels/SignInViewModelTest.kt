package by.a1.common.viewmodels

import by.a1.common.api.UserInfo
import by.a1.common.api.auth.SessionRepository
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The sign-in form signs the account in by login and password, or by a password the server sends by SMS. */
@RunWith(RobolectricTestRunner::class)
class SignInViewModelTest {

    @Before
    fun loadConfigs() {
        backend = StubBackend.start(18080)
        runBlocking { assertTrue(KTP.openRootScope().getInstance(ConfigUseCase::class.java).refreshAllConfigs()) }
    }

    private fun typedForm(login: String, password: String) = SignInViewModel().apply {
        loginState.value = login
        awaitMain { availabilityState.value != null }
        passwordState.value = password
    }

    private val signedIn get() = KTP.openRootScope().getInstance(SessionRepository::class.java).tokenFlow.value != null

    @Test
    fun signsInWithLoginAndPassword() {
        val viewModel = typedForm("375291234567", "secret1")
        assertFalse(UserInfo.isAuthorized())
        assertTrue(viewModel.signInByPassword(false))
        awaitMain { viewModel.loginEvents.replayCache.isNotEmpty() }
        assertFalse(viewModel.loading.value)
        awaitMain { KTP.isScopeOpen("USER_SESSION_SCOPE") }
        // the app's own signed-in checks (UserInfo) follow the session
        awaitMain { UserInfo.isAuthorized() }
    }

    @Test
    fun wrongPasswordShowsAnErrorAndStaysSignedOut() {
        val viewModel = typedForm("375291234567", "wrong-one")
        assertTrue(viewModel.signInByPassword(false))
        awaitMain { viewModel.confirmationErrorState.value != null }
        assertFalse(signedIn)
        assertTrue(viewModel.loginEvents.replayCache.isEmpty())
    }

    @Test
    fun passwordSentBySmsSignsIn() {
        val viewModel = typedForm("375291234567", "")
        assertTrue(viewModel.sendPassword())
        awaitMain { viewModel.countDownTimer.value != null && backend!!.smsCode("375291234567") != null }
        assertNull(viewModel.confirmationErrorState.value)

        viewModel.passwordState.value = backend!!.smsCode("375291234567")!!
        assertTrue(viewModel.signInByPassword(false))
        awaitMain { signedIn }
    }

    @Test
    fun unregisteredLoginIsNotSent() {
        val viewModel = typedForm("375290000001", "secret1")
        assertTrue(viewModel.availabilityState.value!!.isAvailable)
        assertFalse(viewModel.signInByPassword(false))
        assertFalse(viewModel.sendPassword())
        assertTrue(viewModel.validationEnabledState.value)
    }

    @Test
    fun noOperatorNumberNoMsisdnSignIn() {
        // the SIM's number comes from the operator's network only; here there is none
        val viewModel = SignInViewModel()
        assertNull(viewModel.msisdnData.value)
        assertFalse(viewModel.signInByMsisdn())
    }

    @Test
    fun noProviderUrlLeavesNoSpinner() {
        // the stand-in's configs name no provider sign-in page
        val viewModel = SignInViewModel()
        assertFalse(viewModel.signInByProviderUrl())
        assertFalse(viewModel.loading.value)
    }

    @After
    fun stopBackend() { backend?.stop() }

    private var backend: StubBackend? = null
}
