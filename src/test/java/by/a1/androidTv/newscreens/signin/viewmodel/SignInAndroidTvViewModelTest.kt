package by.a1.androidTv.newscreens.signin.viewmodel

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The TV sign-in form refuses a wrong password with a message and signs the account in with the right one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SignInAndroidTvViewModelTest {

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneSignsIn() {
        // the splash loads the configs before the sign-in screen shows
        runBlocking { assertTrue(KTP.openRootScope().getInstance(ConfigUseCase::class.java).refreshAllConfigs()) }
        val viewModel = SignInAndroidTvViewModel()
        val userUseCase = KTP.openRootScope().getInstance(UserUseCase::class.java)
        var signedIn = false
        // as the screen does: it leaves the form once a sign-in event comes
        viewModel.viewModelScope.launch { viewModel.loginEvents.collect { signedIn = true } }

        // the served login form asks for the phone number
        viewModel.loginState.value = "375291234567"
        viewModel.passwordState.value = "wrong-password"
        viewModel.signInByPasswordIfAvailable(false)
        awaitMain { viewModel.confirmationErrorState.value != null && !viewModel.loading.value }
        assertFalse(userUseCase.isAuthorized())

        viewModel.passwordState.value = "secret1"
        viewModel.signInByPasswordIfAvailable(false)
        awaitMain { signedIn }
        assertTrue(userUseCase.isAuthorized())
        awaitMain { KTP.isScopeOpen("USER_SESSION_SCOPE") }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
