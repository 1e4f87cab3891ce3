/*
 * Keeps the latest push token in a stored string preference and republishes it on tokenFlow. A
 * caller can pass a token directly, or an empty call makes the manager ask the registered
 * provider. Registering a provider starts such a refresh. Until a provider is set and shared
 * preferences exist, reads return null and provider refreshes do nothing.
 */
package com.norvolin.tv.push.v2.interfaces

import com.talnemex.tools.preferences.Preferences
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

object PushTokenManager {
    private var pushTokenProvider: PushTokenProvider? = null
    private val pushTokenPreference = StringPreference("pref_last_registered_push_token")
    val tokenFlow = MutableStateFlow<String?>(null)

    private val isInitialized: Boolean
        get() = pushTokenProvider != null && Preferences.getInstance().sharedPreferences != null

    fun getLastRegisteredToken(): String? {
        val token = pushTokenPreference.value
        return if (!isInitialized) {
            null
        } else {
            token
        }
    }

    fun setPushTokenProvider(provider: PushTokenProvider) {
        pushTokenProvider = provider
        refreshTokenIfNeeded()
    }

    /**
     * A non-empty token is stored and emitted right away, even before initialization; the empty
     * default means "ask the provider instead".
     */
    fun refreshTokenIfNeeded(token: String = "") {
        if (token.isNotEmpty()) {
            pushTokenPreference.value = token
            // StateFlow holds only the newest value, and collectors are not notified again when
            // the same token is emitted twice.
            tokenFlow.tryEmit(token)
        } else if (isInitialized) {
            // Each call builds a new IO scope, so repeated refreshes run side by side; a failure
            // inside the launch is logged by the handler rather than thrown.
            CoroutineScope(
                Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                    LogTv.e(this, "error pushTokenProvider $throwable")
                }
            ).launch {
                pushTokenProvider?.getToken()
                    ?.catch {
                        LogTv.d(this, it)
                    }
                    ?.collectLatest { token ->
                        pushTokenPreference.value = token
                        tokenFlow.tryEmit(token)
                    }
            }

        }
    }
}
