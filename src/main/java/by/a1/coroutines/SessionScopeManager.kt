/*
 * Opens and closes the Toothpick "USER_SESSION_SCOPE" and "PROFILE_SCOPE" scopes on login, logout
 * and profile switch. On logout and profile switch it also recreates the matching coroutine scope.
 * Each event then clears every registered session cache through SessionCacheRegistry, with the
 * event name as the log reason.
 */
package by.a1.coroutines

import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import toothpick.ktp.KTP

class SessionScopeManager(
    private val appCoroutineScopes: AppCoroutineScopes,
    private val sessionCacheRegistry: SessionCacheRegistry,
) {
    suspend fun openSession(profile: Any?) {
        KTP.openRootScope().openSubScope("USER_SESSION_SCOPE")
        KTP.openRootScope().openSubScope("PROFILE_SCOPE")
        // invalidateAll suspends until every cache clears or hits its 2000 ms timeout, so the call
        // returns only after all clears have run.
        sessionCacheRegistry.invalidateAll("login")
        Log.debug(this, "[SessionScopeManager] onLogin — user session + profile scopes opened")
    }

    suspend fun closeSession() {
        KTP.closeScope("PROFILE_SCOPE")
        KTP.closeScope("USER_SESSION_SCOPE")
        appCoroutineScopes.recreateSessionScope()
        sessionCacheRegistry.invalidateAll("logout")
        Log.debug(this, "[SessionScopeManager] onLogout — user session (and profile) scope closed and recreated")
    }

    suspend fun onProfileSwitch() {
        KTP.closeScope("PROFILE_SCOPE")
        KTP.openRootScope().openSubScope("PROFILE_SCOPE")
        appCoroutineScopes.recreateProfileScope()
        sessionCacheRegistry.invalidateAll("profileSwitch")
        Log.debug(this, "[SessionScopeManager] onProfileSwitch — profile scope closed, reopened and recreated")
    }
}
