package by.a1.common.cleanarchitecture.network.debug

import android.content.Context
import android.content.Intent
import by.a1.common.api.GeneralRepository
import by.a1.common.api.errors.ApiError
import by.a1.common.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import retrofit2.HttpException
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * The debug broadcast makes the app's API calls whose path matches answer an injected HTTP fault, keeps
 * the fault in its preferences, and a code of 0 turns it off.
 */
@RunWith(RobolectricTestRunner::class)
class HttpFaultDebugReceiverTest {

    @Test
    fun theDebugBroadcastInjectsAndClearsHttpFaults() {
        val app = RuntimeEnvironment.getApplication()
        val scope = KTP.openRootScope()
        signIn(scope)
        val general = scope.getInstance(GeneralRepository::class.java)
        fun call() = runCatching { runBlocking { general.checkForAvailability() } }
        assertTrue(call().isSuccess)

        app.sendBroadcast(Intent("by.a1.debug.HTTP_FAULT").putExtra("code", 503).putExtra("path", "country_availability"))
        ShadowLooper.idleMainLooper()
        val status = when (val failure = call().exceptionOrNull()) {
            is ApiError -> failure.status
            is HttpException -> failure.code()
            else -> throw AssertionError("no fault: $failure")
        }
        assertEquals(503, status)
        assertEquals(503, app.getSharedPreferences("http_fault_debug", Context.MODE_PRIVATE).getInt("code", 0))

        app.sendBroadcast(Intent("by.a1.debug.HTTP_FAULT").putExtra("code", 0))
        ShadowLooper.idleMainLooper()
        assertTrue(call().isSuccess)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
