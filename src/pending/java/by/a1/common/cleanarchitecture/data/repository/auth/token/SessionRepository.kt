/*
 * Keeps the current login session both in memory and in stored preferences. Five stored preference
 * flows are combined into one session value, and a coroutine launched in init copies each new
 * value into a mutable state flow that callers read. refreshSession writes or clears the stored
 * values and also sets the mutable state directly, so readers see the change before the stored
 * flows re-emit. hasSession and session both read that mutable state.
 */
package by.a1.common.cleanarchitecture.data.repository.auth.token

import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor
import unnamed.Session

@InjectConstructor
class SessionRepository(
    appPreferences: AppPreferences,
    scope: CoroutineScope
) {
    private val dataStores = appPreferences.dataStore

    // Session assembled from the five stored preferences
    private val sessionState: StateFlow<Session?> =
        combine(
            dataStores.jwt.flow,
            dataStores.refreshJwt.flow,
            dataStores.jwtExpirationSeconds.flow,
            dataStores.refreshJwtExpireIn.flow,
            dataStores.refreshJwtExpiresIn.flow
        ) { jwt, refreshJwt, jwtExpirationSeconds, refreshJwtExpireIn, refreshJwtExpiresIn ->
            if (jwt == null || refreshJwt == null) {
                // A session needs both tokens; if either is missing, the three expiry values are
                // ignored and no session exists.
                null
            } else {
                Session(jwt, refreshJwt, jwtExpirationSeconds, refreshJwtExpireIn, refreshJwtExpiresIn)
            }
        }
            .distinctUntilChanged()
            .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Seeded from whatever sessionState holds at construction; later values arrive through the
     * collector started in init.
     */
    private val sessionMutable = MutableStateFlow(sessionState.value)
    val sessionFlow: StateFlow<Session?> = sessionMutable
    val session get() = sessionMutable.value

    /**
     * A null session signs out by clearing the five token preferences, and userId is left
     * untouched; a non-null session overwrites all five and also stores userId, which may itself
     * be null.
     */
    suspend fun refreshSession(session: Session? = null, userId: String? = null) {
        if (session == null) {
            withContext(dataStores.dispatcher) {
                dataStores.jwt.clear()
                dataStores.refreshJwt.clear()
                dataStores.jwtExpirationSeconds.clear()
                dataStores.refreshJwtExpireIn.clear()
                dataStores.refreshJwtExpiresIn.clear()
            }
        } else {
            val jwt = session.jwt
            val refreshJwt = session.refreshJwt
            val jwtExpirationSeconds = session.jwtExpirationSeconds
            val refreshJwtExpireIn = session.refreshJwtExpireIn
            val refreshJwtExpiresIn = session.refreshJwtExpiresIn
            withContext(dataStores.dispatcher) {
                dataStores.jwt.set(jwt)
                dataStores.refreshJwt.set(refreshJwt)
                dataStores.jwtExpirationSeconds.set(jwtExpirationSeconds)
                dataStores.refreshJwtExpireIn.set(refreshJwtExpireIn)
                dataStores.refreshJwtExpiresIn.set(refreshJwtExpiresIn)
                dataStores.userId.set(userId)
            }
        }
        // Set directly so the change is visible at once; when the stored flows re-emit, the init
        // collector writes the matching combined value again.
        sessionMutable.value = session
    }

    fun hasSession() = sessionMutable.value != null

    /**
     * Runs after the properties above are initialized, because Kotlin runs initializers in textual
     * order, so sessionState and sessionMutable exist before collection starts.
     */
    init {
        scope.launch {
            sessionState.collect {
                sessionMutable.emit(it)
            }
        }
    }
}
