package by.a1.common.viewmodels

import by.a1.common.api.UserInfo
import by.a1.common.api.auth.SessionRepository
import by.a1.common.awaitMain
import by.a1.common.signIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

/** The account options show the saved-cards entry for the signed-in account, and signing out ends its session. */
@RunWith(RobolectricTestRunner::class)
class AccountOptionsViewModelTest {
    private lateinit var backend: StubBackend

    @Before
    fun start() { backend = StubBackend.start(18080) }

    @After
    fun stop() = backend.stop()

    @Test
    fun signOutEndsTheSession() {
        signIn()
        val viewModel = AccountOptionsViewModel()
        awaitMain { viewModel.isPaymentCardsShown.value }
        assertTrue(viewModel.isSecureShown.value)

        val signedOut = mutableListOf<Unit>()
        val errors = mutableListOf<String>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.eventSignOut.collect { signedOut += it } }
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.eventSignOutError.collect { errors += it } }
        viewModel.signOut()
        awaitMain { signedOut.isNotEmpty() && !viewModel.loading.value }
        awaitMain { !KTP.isScopeOpen("USER_SESSION_SCOPE") }
        assertNull(KTP.openRootScope().getInstance(SessionRepository::class.java).tokenFlow.value)
        assertNull(UserInfo.profile)
        assertEquals(emptyList<String>(), errors)
    }
}
