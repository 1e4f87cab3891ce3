package by.a1.coroutines

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionScopeManagerTest {

    @Test
    fun closeSessionEndsTheSessionWorkAndClearsEveryCacheEvenAfterAFailure() = runBlocking {
        val scopes = AppCoroutineScopesImpl(dispatchers = AppDispatchersImpl())
        val registry = SessionCacheRegistry()
        val cleared = mutableListOf<String>()
        registry.register(object : SessionScopedCache {
            override suspend fun clearSessionData() = throw IllegalStateException("broken cache")
        })
        registry.register(object : SessionScopedCache {
            override suspend fun clearSessionData() {
                cleared += "second"
            }
        })
        val manager = SessionScopeManager(appCoroutineScopes = scopes, sessionCacheRegistry = registry)

        manager.openSession(profile = null)
        assertEquals(listOf("second"), cleared)
        val oldSession = scopes.sessionScope
        val sessionWork = oldSession.launch { awaitCancellation() }

        manager.closeSession()

        assertTrue(sessionWork.isCancelled)
        assertFalse(oldSession.isActive)
        assertTrue(scopes.sessionScope.isActive)
        assertTrue(scopes.applicationScope.isActive)
        assertEquals(listOf("second", "second"), cleared)
    }
}
