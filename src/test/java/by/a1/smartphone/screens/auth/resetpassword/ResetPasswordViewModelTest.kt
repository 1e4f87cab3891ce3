package by.a1.smartphone.screens.auth.resetpassword

import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.awaitMain
import by.a1.common.api.json.GSON
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.configs.ConfigDto
import by.a1.common.configs.ConfigItem
import by.a1.common.configs.ConfigRepository
import by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase
import by.a1.smartphone.screens.auth.logincheck.LoginCheckTarget
import by.a1.smartphone.screens.auth.logincheck.LoginCheckViewModel
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmViewModel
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
import org.robolectric.RuntimeEnvironment
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A forgotten password: the login is checked, the SMS code confirms it, and the new password signs in. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordViewModelTest {
    private lateinit var backend: StubBackend
    private val login = "375291234567"
    private val scope get() = KTP.openRootScope()

    @Before
    fun start() {
        backend = StubBackend.start(18080)
        runBlocking {
            assertTrue(scope.getInstance(ConfigUseCase::class.java).refreshAllConfigs())
            // as the launcher loads them
            scope.getInstance(ConfigRepository::class.java).loadAllConfigs()
        }
    }

    @After
    fun stop() = backend.stop()

    private fun checkedLogin() = LoginCheckViewModel(null, LoginCheckTarget.TARGET_RESET_PASSWORD, "").run {
        loginState.value = login
        awaitMain { availabilityState.value != null }
        assertTrue(applyCredentialsToConfirm())
        awaitMain { eventResetPasswordConfirmation.replayCache.isNotEmpty() }
        eventResetPasswordConfirmation.replayCache.single()
    }

    @Test
    fun confirmedCodeLetsANewPasswordSignIn() {
        val credentials = checkedLogin()
        val confirm = LoginConfirmViewModel(LoginConfirmTarget.TARGET_RESET_PASSWORD, credentials, scope.openSubScope(LoginConfirmViewModel::class.java))
        awaitMain { confirm.type.value != null }
        val allowed = mutableListOf<String>()
        CoroutineScope(Dispatchers.Unconfined).launch { confirm.eventResetPasswordAllowed.collect { allowed += it } }
        confirm.resendCode(startTimer = true)
        awaitMain { backend.smsCode(login) != null }
        confirm.applyCode(backend.smsCode(login)!!)
        awaitMain { allowed.isNotEmpty() }

        val reset = ResetPasswordViewModel(credentials, allowed.single(), scope.openSubScope(ResetPasswordViewModel::class.java))
        val done = mutableListOf<Unit>()
        CoroutineScope(Dispatchers.Unconfined).launch { reset.eventResetPasswordSuccess.collect { done += it } }
        reset.password.value = "brandnew1"
        assertTrue(reset.resetPassword())
        awaitMain { done.isNotEmpty() }

        runBlocking {
            scope.getInstance(SignInUseCase::class.java).signInByPassword(null, login, "brandnew1",
                scope.getInstance(ConfigUseCase::class.java).authConfig, UserAvailabilityItem.Type.MSISDN)
        }
    }

    @Test
    fun shortPasswordOrWrongCodeIsRefused() {
        val credentials = checkedLogin()
        val reset = ResetPasswordViewModel(credentials, "9999", scope.openSubScope(ResetPasswordViewModel::class.java))
        reset.password.value = "abc"
        assertFalse(reset.resetPassword())

        reset.password.value = "brandnew1"
        assertTrue(reset.resetPassword())
        awaitMain { reset.passwordError.value.isNotEmpty() }
        assertFalse(reset.loading.value)
    }

    @Test
    fun unknownLoginGoesNoFurther() {
        val viewModel = LoginCheckViewModel(null, LoginCheckTarget.TARGET_RESET_PASSWORD, "")
        viewModel.loginState.value = "375290000001"
        awaitMain { viewModel.availabilityState.value != null }
        assertFalse(viewModel.applyCredentialsToConfirm())
        assertEquals(true, viewModel.validationEnabledState.value)
    }

    @Test
    fun aResetBlockWithoutAPhoneNumberConfirmsBySms() {
        val dto = GSON.fromJson("""{"reset": {"confirmation": "sms"}}""", ConfigDto::class.java)
        val reset = ConfigItem.fromDto(dto, null, RuntimeEnvironment.getApplication().resources).resetConfirmation
        assertTrue(reset.bySms())
        assertEquals("", reset.confirmationPhoneNumber)
    }
}
