package by.a1.smartphone.screens.personal.account.edit

import by.a1.common.api.UserInfo
import by.a1.common.awaitMain
import by.a1.common.signIn
import by.a1.common.users.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The account's e-mail is loaded, changed and saved on the server. */
@RunWith(RobolectricTestRunner::class)
class EditAccountViewModelTest {
    private lateinit var backend: StubBackend

    @Before
    fun start() { backend = StubBackend.start(18080) }

    @After
    fun stop() = backend.stop()

    @Test
    fun changedEmailIsSaved() {
        signIn()
        awaitMain { UserInfo.profile != null && UserInfo.account != null }
        val viewModel = EditAccountViewModel()
        assertFalse(viewModel.submit())
        viewModel.loadProfileAndAccount()
        awaitMain { viewModel.email.value.isNotEmpty() }
        assertEquals("viewer@example.org", viewModel.email.value)
        assertEquals("375291234567", viewModel.userName.value)

        val results = mutableListOf<String?>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.eventSubmitResult.collect { results += it } }
        viewModel.email.value = "new@example.org"
        awaitMain { viewModel.accountChanged.value }
        awaitMain { viewModel.submit() }
        awaitMain { results.isNotEmpty() }
        assertNull(results.single())
        assertFalse(viewModel.accountChanged.value)
        val saved = runBlocking { KTP.openRootScope().getInstance(UserRepository::class.java).currentAccount() }
        assertEquals("new@example.org", saved.email)

        // the e-mail changed elsewhere: a second load takes it as loaded, not as an edit
        runBlocking { KTP.openRootScope().getInstance(UserRepository::class.java).updateAccount("other@example.org") }
        viewModel.loadProfileAndAccount()
        awaitMain { viewModel.email.value == "other@example.org" }
        ShadowLooper.idleMainLooper()
        assertFalse(viewModel.accountChanged.value)
    }
}
