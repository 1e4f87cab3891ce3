package by.a1.common.cleanarchitecture.network.interceptors

import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.errors.AuthSessionExpiredException
import by.a1.common.cleanarchitecture.data.repository.AccountRepository
import by.a1.common.signIn
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** An expired access token is refreshed once and the call goes through; a refused refresh ends the session. */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshInterceptorTest {

    @Test
    fun anExpiredTokenIsRefreshedAndARefusedRefreshEndsTheSession() {
        val scope = KTP.openRootScope()
        signIn(scope)
        val sessions = scope.getInstance(SessionRepository::class.java)
        val accounts = scope.getInstance(AccountRepository::class.java)
        val first = sessions.tokenFlow.value!!

        backend!!.expireAccessTokens()
        assertEquals("375291234567", runBlocking { accounts.currentAccount() }.username)
        val renewed = sessions.tokenFlow.value!!
        assertNotEquals(first.accessToken, renewed.accessToken)
        assertNotEquals(first.refreshToken, renewed.refreshToken)

        runBlocking { sessions.saveToken(renewed.copy(refreshToken = "unknown")) }
        backend!!.expireAccessTokens()
        assertThrows(AuthSessionExpiredException::class.java) { runBlocking { accounts.currentAccount() } }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
