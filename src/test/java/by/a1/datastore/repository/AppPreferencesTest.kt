package by.a1.datastore.repository

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {

    @Test
    fun baseUrlKeepsWhatIsSetAndFallsBackToTheDefaultServer() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val baseUrl = AppPreferences(context, scope).otherPreferences.baseUrl
        assertEquals("http://127.0.0.1:18080/", baseUrl.default)

        baseUrl.set("http://127.0.0.1:18081/")
        // A second AppPreferences over the same store reads the value back.
        val again = AppPreferences(context, scope).otherPreferences.baseUrl
        assertEquals("http://127.0.0.1:18081/", withTimeout(5_000) { again.flow.first { it != again.default } })

        baseUrl.reset()
        assertEquals("http://127.0.0.1:18080/", withTimeout(5_000) { again.flow.first { it == again.default } })
        scope.cancel()
    }

    @Test
    fun theTwoLongPreferencesKeepTheirOwnValues() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val other = AppPreferences(context, scope).otherPreferences
        other.prefFirstLong.set(5L)
        other.prefSecondLong.set(7L)
        val again = AppPreferences(context, scope).otherPreferences
        assertEquals(5L, withTimeout(5_000) { again.prefFirstLong.flow.first { it != 0L } })
        assertEquals(7L, withTimeout(5_000) { again.prefSecondLong.flow.first { it != 0L } })
        scope.cancel()
    }

    @Test
    fun aSavedTokenIsReadBackWholeAndClearedWhole() = runBlocking {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val auth = AppPreferences(RuntimeEnvironment.getApplication(), scope).authPreferences
        auth.saveToken("access", "refresh", 3600, "bearer", 1_000L)
        withTimeout(5_000) {
            assertEquals("access", auth.accessToken.flow.first { it.isNotEmpty() })
            assertEquals("refresh", auth.refreshToken.flow.first { it.isNotEmpty() })
            assertEquals("bearer", auth.tokenType.flow.first { it.isNotEmpty() })
            assertEquals(3600, auth.expiresIn.flow.first { it != 0 })
            assertEquals(1_000L, auth.createdAt.flow.first { it != 0L })
        }

        auth.clearToken()
        withTimeout(5_000) {
            auth.accessToken.flow.first { it.isEmpty() }
            auth.refreshToken.flow.first { it.isEmpty() }
            auth.tokenType.flow.first { it.isEmpty() }
            auth.expiresIn.flow.first { it == 0 }
            auth.createdAt.flow.first { it == 0L }
        }
        scope.cancel()
    }
}
