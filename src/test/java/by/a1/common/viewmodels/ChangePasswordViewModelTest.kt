package by.a1.common.viewmodels

import androidx.fragment.app.Fragment
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase
import by.a1.common.signIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

/** The password is changed with the old one; a wrong old password is shown under its field. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordViewModelTest {
    private lateinit var backend: StubBackend
    private val scope get() = KTP.openRootScope()

    @Before
    fun start() { backend = StubBackend.start(18080) }

    @After
    fun stop() = backend.stop()

    private fun viewModel() = ChangePasswordViewModel(SmartLockHelper.SmartLockLauncher(Fragment()), scope.openSubScope(ChangePasswordViewModel::class.java))

    @Test
    fun newPasswordSignsIn() {
        signIn()
        val viewModel = viewModel()
        viewModel.oldPassword.value = "secret1"
        viewModel.newPassword.value = "abc"
        assertFalse(viewModel.tryChangePassword())

        val changed = mutableListOf<Unit>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.eventPasswordChanged.collect { changed += it } }
        viewModel.newPassword.value = "secret2"
        awaitMain { viewModel.submitEnabled.value }
        assertTrue(viewModel.tryChangePassword())
        assertFalse(viewModel.tryChangePassword())
        awaitMain { changed.isNotEmpty() }

        runBlocking {
            scope.getInstance(SignInUseCase::class.java).signInByPassword(null, "viewer@example.org", "secret2",
                scope.getInstance(ConfigUseCase::class.java).authConfig, UserAvailabilityItem.Type.EMAIL)
        }
    }

    @Test
    fun wrongOldPasswordIsShown() {
        signIn()
        val viewModel = viewModel()
        val errors = mutableListOf<String>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.eventPasswordError.collect { errors += it } }
        viewModel.oldPassword.value = "wrong-one"
        viewModel.newPassword.value = "secret2"
        awaitMain { viewModel.submitEnabled.value }
        assertTrue(viewModel.tryChangePassword())
        awaitMain { errors.isNotEmpty() }
        assertNotNull(viewModel.passwordError.value)
        assertEquals(errors.single(), viewModel.passwordError.value)
    }
}
