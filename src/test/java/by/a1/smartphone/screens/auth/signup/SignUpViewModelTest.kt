package by.a1.smartphone.screens.auth.signup

import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A new login with a password, once the EULA is accepted, is registered and goes on to confirmation by SMS. */
@RunWith(RobolectricTestRunner::class)
class SignUpViewModelTest {
    private lateinit var backend: StubBackend

    @Before
    fun start() {
        backend = StubBackend.start(18080)
        runBlocking { assertTrue(KTP.openRootScope().getInstance(ConfigUseCase::class.java).refreshAllConfigs()) }
    }

    @After
    fun stop() = backend.stop()

    private fun typedForm(login: String, password: String) = SignUpViewModel(null, "").apply {
        loginState.value = login
        awaitMain { availabilityState.value != null }
        passwordState.value = password
    }

    @Test
    fun newLoginIsRegisteredAfterTheEula() {
        val viewModel = typedForm("375297654321", "newpass1")
        assertTrue(viewModel.tryShowEulaDialog())
        awaitMain { viewModel.eventShowEula.replayCache.isNotEmpty() }

        assertTrue(viewModel.trySignUpByPassword())
        awaitMain { viewModel.credentialsEvents.replayCache.isNotEmpty() }
        val credentials = viewModel.credentialsEvents.replayCache.single()
        assertEquals("375297654321", credentials.unformattedLogin)
        assertEquals("newpass1", credentials.password)
        assertNotNull(backend.smsCode("375297654321"))
    }

    @Test
    fun registeredLoginIsOfferedSignInInstead() {
        val viewModel = typedForm("375291234567", "newpass1")
        assertFalse(viewModel.tryShowEulaDialog())
        awaitMain { viewModel.alreadyRegisteredFlow.replayCache.isNotEmpty() }
        assertTrue(viewModel.eventShowEula.replayCache.isEmpty())
        assertFalse(viewModel.trySignUpByPassword())
    }

    @Test
    fun shortPasswordIsRefused() {
        val viewModel = typedForm("375297654321", "abc")
        assertFalse(viewModel.tryShowEulaDialog())
        assertNotNull(viewModel.passwordErrorState.value)
    }
}
