package by.a1.common

import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase
import com.talnemex.utils.CrashReporter
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * The shared start chain: the manifest's application starts and installs its modules; a sign-in against the
 * stand-in backend stores the token, and the session lifecycle opens the user's session for it.
 */
@RunWith(RobolectricTestRunner::class)
class TvApplicationStartTest {

    @Test
    fun startsAndSignsIn() {
        assertTrue(RuntimeEnvironment.getApplication() is TvApplication)
        val scope = KTP.openRootScope()
        val sessions = scope.getInstance(SessionRepository::class.java)
        assertEquals(null, sessions.tokenFlow.value)

        val configs = scope.getInstance(ConfigUseCase::class.java)
        runBlocking {
            assertTrue(configs.refreshAllConfigs())
            scope.getInstance(SignInUseCase::class.java)
                .signInByPassword(null, "viewer@example.org", "secret1", configs.authConfig, UserAvailabilityItem.Type.EMAIL)
        }
        val deadline = System.currentTimeMillis() + 5_000
        while (!KTP.isScopeOpen("USER_SESSION_SCOPE") && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertNotNull(sessions.tokenFlow.value)
        // the session lifecycle opened the user's session for the new token
        assertTrue(KTP.isScopeOpen("USER_SESSION_SCOPE"))
    }

    /** C-17: the crash library's LibraryInit, joined by the start broadcast, hands reports to Crashlytics (stand-in). */
    @Test
    fun startJoinsTheCrashReportsToCrashlytics() {
        CrashReporter.report(this, IllegalStateException("boom"), "while loading")

        val logs = ShadowLog.getLogsForTag("Crashlytics")
        assertTrue(logs.any { it.msg == "testing = testing" })
        assertTrue(logs.any { it.msg == "by.a1.common.TvApplicationStartTest: while loading" })
        assertEquals("boom", logs.last().throwable?.message)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
