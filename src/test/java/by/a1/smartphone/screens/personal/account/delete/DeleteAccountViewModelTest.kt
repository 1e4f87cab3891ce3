package by.a1.smartphone.screens.personal.account.delete

import by.a1.common.api.UserInfo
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A deleted account is signed out and can no longer sign in. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountViewModelTest {
    private lateinit var backend: StubBackend

    @Before
    fun start() { backend = StubBackend.start(18080) }

    @After
    fun stop() = backend.stop()

    @Test
    fun deletedAccountCannotSignIn() {
        signIn()
        val viewModel = DeleteAccountViewModel()
        val deleted = mutableListOf<Boolean>()
        val errors = mutableListOf<String>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.deleteAccount.collect { deleted += it } }
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.deleteAccountError.collect { errors += it } }
        viewModel.deleteAccount()
        awaitMain { deleted.isNotEmpty() || errors.isNotEmpty() }
        assertEquals(listOf(true), deleted)
        assertNull(UserInfo.profile)

        val scope = KTP.openRootScope()
        val again = runBlocking {
            runCatching {
                scope.getInstance(SignInUseCase::class.java).signInByPassword(null, "viewer@example.org", "secret1",
                    scope.getInstance(ConfigUseCase::class.java).authConfig, UserAvailabilityItem.Type.EMAIL)
            }
        }
        assertTrue(again.isFailure)
    }
}
