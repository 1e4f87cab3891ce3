package by.a1.common

import org.robolectric.RuntimeEnvironment
import by.a1.common.api.auth.SessionRepository
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The shared start chain: the manifest's application starts, installs its modules and opens its session flow. */
@RunWith(RobolectricTestRunner::class)
class TvApplicationStartTest {

    @Test
    fun startsAndInstallsModules() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TvApplication)
        ShadowLooper.idleMainLooper()
        val sessions = KTP.openRootScope().getInstance(SessionRepository::class.java)
        println("token: " + sessions.tokenFlow.value)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
