package by.a1.smartphone.screens.auth.social

import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.auth.config.SocialType
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The provider's sign-in page leads to the finish page, whose code signs the account in. */
@RunWith(RobolectricTestRunner::class)
class SocialSignInViewModelTest {
    private lateinit var backend: StubBackend

    @Before
    fun start() {
        backend = StubBackend.start(18080)
        runBlocking { assertTrue(KTP.openRootScope().getInstance(ConfigUseCase::class.java).refreshAllConfigs()) }
    }

    @After
    fun stop() = backend.stop()

    private fun viewModel() = SocialSignInViewModel(SocialType.VK, KTP.openRootScope().openSubScope(SocialSignInViewModel::class.java))

    @Test
    fun finishPageCodeSignsIn() {
        val viewModel = viewModel()
        val page = URL(viewModel.uri.value).readText()
        val finish = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]

        assertFalse(viewModel.handleRedirect(viewModel.uri.value!!))
        assertTrue(viewModel.handleRedirect(finish))
        awaitMain { viewModel.eventAuthorized.value != null || viewModel.eventError.value != null }
        assertNull(viewModel.eventError.value)
        assertTrue(KTP.openRootScope().getInstance(SessionRepository::class.java).tokenFlow.value != null)
    }

    @Test
    fun refusedOrUnknownCodeShowsAnError() {
        val refused = viewModel()
        assertTrue(refused.handleRedirect("https://social.finish.page/?social_auth_success=false&social_auth_message=access_denied"))
        assertEquals("access_denied", refused.eventError.value)

        val unknown = viewModel()
        assertTrue(unknown.handleRedirect("https://social.finish.page/?social_auth_success=true&social_auth_code=forged"))
        awaitMain { unknown.eventError.value != null }
        assertNull(unknown.eventAuthorized.value)
    }
}
