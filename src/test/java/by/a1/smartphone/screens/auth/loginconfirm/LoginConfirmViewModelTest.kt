package by.a1.smartphone.screens.auth.loginconfirm

import by.a1.common.api.auth.SessionRepository
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.configs.ConfigRepository
import by.a1.smartphone.screens.auth.signup.SignUpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The code the server sent by SMS confirms the new account and signs it in; a resend restarts the timer. */
@RunWith(RobolectricTestRunner::class)
class LoginConfirmViewModelTest {
    private lateinit var backend: StubBackend
    private val login = "375297654321"

    @Before
    fun start() {
        backend = StubBackend.start(18080)
        runBlocking {
            assertTrue(KTP.openRootScope().getInstance(ConfigUseCase::class.java).refreshAllConfigs())
            // as the launcher loads them
            KTP.openRootScope().getInstance(ConfigRepository::class.java).loadAllConfigs()
        }
    }

    @After
    fun stop() = backend.stop()

    /** Registers [login] through the sign-up form and opens the confirmation for it. */
    private fun confirmation(): LoginConfirmViewModel {
        val signUp = SignUpViewModel(null, "").apply {
            loginState.value = login
            awaitMain { availabilityState.value != null }
            passwordState.value = "newpass1"
            assertTrue(trySignUpByPassword())
            awaitMain { credentialsEvents.replayCache.isNotEmpty() }
        }
        return LoginConfirmViewModel(LoginConfirmTarget.TARGET_SIGN_UP, signUp.credentialsEvents.replayCache.single(),
            KTP.openRootScope().openSubScope(LoginConfirmViewModel::class.java)).apply {
            awaitMain { type.value != null }
        }
    }

    @Test
    fun smsCodeConfirmsAndSignsIn() {
        val viewModel = confirmation()
        assertEquals(LoginConfirmViewModel.ConfirmType.TYPE_SMS, viewModel.type.value)
        val completed = mutableListOf<Boolean>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.eventSignUpCompleted.collect { completed += it } }

        viewModel.applyCode(backend.smsCode(login)!!)
        awaitMain { completed.isNotEmpty() }
        assertEquals(listOf(true), completed)
        assertTrue(KTP.openRootScope().getInstance(SessionRepository::class.java).tokenFlow.value != null)
    }

    @Test
    fun wrongCodeIsShownAndResendRestartsTheTimer() {
        val viewModel = confirmation()
        val sent = backend.smsCode(login)!!
        viewModel.applyCode(if (sent == "0000") "1111" else "0000")
        awaitMain { viewModel.codeError.value.isNotEmpty() }
        viewModel.code.value = "12"
        assertFalse(viewModel.confirmCode())

        viewModel.resendCode(startTimer = true)
        awaitMain { viewModel.resendDelay.value == 60L }
        viewModel.resumeResendCodeTimer()
        awaitMain { viewModel.resendDelay.value in 1L..59L }
        assertTrue(viewModel.resendError.value.isEmpty())
    }
}
