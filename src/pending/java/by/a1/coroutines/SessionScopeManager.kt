package by.a1.coroutines

import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import toothpick.ktp.KTP

class SessionScopeManager(
    private val coroutineScopes: AppCoroutineScopes,
    private val sessionCacheRegistry: SessionCacheRegistry,
) {
    suspend fun onLogin() {
        KTP.openRootScope().openSubScope("USER_SESSION_SCOPE")
        KTP.openRootScope().openSubScope("PROFILE_SCOPE")
        // Caches are cleared one at a time with up to 2000 ms each, so three stuck caches delay
        // login by about 6 s.
        sessionCacheRegistry.invalidateAll("login")
        Log.debug { "[SessionScopeManager] onLogin — user session + profile scopes opened" }
    }

    suspend fun onLogout() {
        KTP.closeScope("PROFILE_SCOPE")
        KTP.closeScope("USER_SESSION_SCOPE")
        coroutineScopes.recreateSessionScope()
        sessionCacheRegistry.invalidateAll("logout")
        Log.debug {"[SessionScopeManager] onLogout — user session (and profile) scope closed and recreated" }
    }

    suspend fun onProfileSwitch() {
        KTP.closeScope("PROFILE_SCOPE")
        // Closing first means the reopened profile scope is a new one rather than the one still
        // open.
        KTP.openRootScope().openSubScope("PROFILE_SCOPE")
        coroutineScopes.recreateProfileScope()
        sessionCacheRegistry.invalidateAll("profileSwitch")
        Log.debug {"[SessionScopeManager] onProfileSwitch — profile scope closed, reopened and recreated" }
    }
}
