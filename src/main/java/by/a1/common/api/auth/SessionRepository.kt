/*
 * Keeps the current access token as observable state backed by the auth preferences. Five stored
 * preference flows are combined into one token that is shared eagerly in the app scope, and a
 * coroutine started in init copies each change into the in-memory state that tokenFlow exposes.
 * saveToken writes or clears the preferences and then sets that state directly, so readers see the
 * new token without waiting for the preference flows to emit.
 */
package by.a1.common.api.auth

import by.a1.common.api.auth.items.AccessToken
import by.a1.datastore.repository.AppPreferences
import by.a1.datastore.repository.AuthPreferences
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class SessionRepository(
    private val appPreferences: AppPreferences,
    @Named("APP_SCOPE") private val scope: CoroutineScope
) {

    private val auth: AuthPreferences = appPreferences.authPreferences

    /** Токен, собранный из сохранённых настроек; null, если токены пустые */
    private val persistedTokenFlow: StateFlow<AccessToken?> =
        combine(
            auth.accessToken.flow,
            auth.refreshToken.flow,
            auth.expiresIn.flow,
            auth.tokenType.flow,
            auth.createdAt.flow
        ) { access, refresh, expiresIn, type, createdAt ->
            if (access.isNotBlank() && refresh.isNotBlank()) {
                // A token is built only when both the access and refresh strings are non-blank; if
                // either is blank the state becomes null, whatever expiresIn, type and createdAt
                // hold.
                AccessToken(access, refresh, expiresIn, type, createdAt)
            } else null
        }
            .distinctUntilChanged()
            .stateIn(scope, SharingStarted.Eagerly, null)

    /** Текущий токен в памяти */
    internal val tokenState: MutableStateFlow<AccessToken?> =
        MutableStateFlow(persistedTokenFlow.value)

    /** Публичное состояние токена */
    val tokenFlow: StateFlow<AccessToken?> = tokenState

    init {
        /* Изменения сохранённого токена переносятся в состояние в памяти. */
        scope.launch {
            // Every distinct persisted value, null included, replaces the in-memory token, so a
            // change made only through the preferences also reaches tokenFlow.
            persistedTokenFlow.collect { tokenState.value = it }
        }
    }

    val accessTokenValue: AccessToken? get() = tokenFlow.value

    fun isAuthorized(): Boolean = tokenFlow.value != null

    suspend fun saveToken(token: AccessToken?) {
        if (token == null) {
            auth.clearToken()
        } else {
            auth.saveToken(
                token.accessToken,
                token.refreshToken,
                token.expiresIn,
                token.tokenType,
                token.createdAt
            )
        }
        // Set after the preferences write completes, so tokenFlow updates at once instead of when
        // the preference flows re-emit.
        tokenState.value = token
    }
}
