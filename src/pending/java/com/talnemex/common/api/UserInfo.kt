/*
 * Keeps the process-wide sign-in state: the access token, the current profile and the current
 * account, each saved to storage and mirrored in a StateFlow. Assigning a token saves it and fires
 * a token-changed event. It also starts a background reload of profile and account, or clears both
 * when the token is null. The profile and account setters save or clear their stored copies and
 * update their flows. askPin combines both flows.
 */
package com.talnemex.common.api

import callbacks.ReloadCallbacks
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.items.AccessToken
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.UserSessionEvents
import com.talnemex.common.users.profiles.items.AccountItem
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.FlowFactory
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.DebugLog
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

object UserInfo {

    private val userRepository: UserRepository = KTP.openRootScope().getInstance<UserRepository>()
    private var reloadProfileAndAccountJob: Job? = null

    @Volatile
    internal var tokenInstance: AccessToken? = AccessToken.readFromSharedPreferences(TvApplication.getInstance())
        set(value) {
            // The check outside the lock is a fast path; it is repeated under the lock so that
            // racing setters with the same value save, reload and notify only once.
            if (value == field) return
            synchronized(this) {
                if (value != field) {
                    if (value == null) {
                        try {
                            // On sign-out the token client's HTTP cache is emptied; an IOException
                            // is only logged, so sign-out still completes.
                            ApiClient.getTokenClient().cache()?.evictAll()
                        } catch (e: IOException) {
                            DebugLog.logException(this, e)
                        }
                    }
                    AccessToken.saveToSharedPreferences(value)
                    field = value
                    // Runs after the field is set because the reload reads isAuthorized, which
                    // comes from this token.
                    reloadProfileAndAccount()
                    UserSessionEvents.getInstance().notifyTokenChanged()
                }
            }
        }

    @Volatile
    var profile: ProfileItem? = if (isAuthorized) ProfileItem.readSaved() else {
        ProfileItem.clearSaved()
        null
    }
        internal set(value) {
            // The stored profile always has isLocked set; an unlocked value is copied with the
            // flag on before it is compared and saved.
            val newValue = value?.let { if (it.isLocked) it else it.copy(isLocked = true) }
            if (newValue == field) return
            if (newValue != null) {
                newValue.save()
            } else {
                ProfileItem.clearSaved()
            }
            // The event fires only when the id differs, for example on a switch or on sign-out; a
            // field update to the same profile only updates profileFlow.
            if (newValue?.id != field?.id) {
                profileChangedEventMutable.tryEmit(Unit)
            }
            field = newValue
            profileFlowMutable.value = newValue
        }

    /**
     * Seeded from profile's starting value, so it must stay declared after profile.
     */
    private val profileFlowMutable = FlowFactory.createStateFlow(profile)
    val profileFlow: StateFlow<ProfileItem?> = profileFlowMutable.asStateFlow()

    private val profileChangedEventMutable = FlowFactory.createEventFlow<Unit>()
    val profileChangedEvent: SharedFlow<Unit> = profileChangedEventMutable.asSharedFlow()

    @Volatile
    var account: AccountItem? = if (isAuthorized) AccountItem.readSaved() else {
        AccountItem.clearSaved()
        null
    }
        internal set(value) {
            if (value == field) return
            if (value != null) {
                value.save()
            } else {
                AccountItem.clearSaved()
            }
            field = value
            accountFlowMutable.value = value
        }

    private val accountFlowMutable = FlowFactory.createStateFlow(account)
    val accountFlow: StateFlow<AccountItem?> = accountFlowMutable.asStateFlow()

    val askPin: Flow<Boolean> = combine(profileFlow, accountFlow) { profile, account ->
        profile != null && account != null && account.isParentalControlEnabled && account.hasPinCode &&
            profile.isPinRequired
    }

    internal val tokenString: String? get() = tokenInstance?.accessToken

    init {
        ReloadCallbacks.register { reloadProfileAndAccount() }
    }

    private fun reloadProfileAndAccount() {
        // Cancels any earlier reload so at most one retry loop runs at a time.
        reloadProfileAndAccountJob?.cancel()
        if (isAuthorized) {
            reloadProfileAndAccountJob = GlobalScope.launch(Dispatchers.IO) {
                var waiting = 2000L
                // When both values are already known from storage, the refresh waits two seconds
                // first.
                if (profile != null && account != null)
                    delay(waiting)

                // Retries with a doubling pause, capped at one minute, until loading succeeds
                // or both profile and account are present.
                do {
                    val loaded = runCatching {
                        ConnectionManager.awaitConnection()
                        userRepository.currentProfile2()
                        userRepository.currentAccount2()
                    }.isSuccess

                    // On repeated failure the pauses run 4, 8, 16 and 32 seconds, then 60 seconds
                    // each (64000 is capped to 60000).
                    if (loaded || profile != null && account != null)
                        break

                    waiting = waiting
                        .times(2)
                        .coerceAtMost(TimeUnit.MINUTES.toMillis(1))
                        .also { delay(it) }
                } while (true)
            }
        } else {
            // Going through the setters also clears the saved copies and pushes null to both
            // flows.
            profile = null
            account = null
        }
    }

    val isAuthEnabled: Boolean
        get() = KTP.openRootScope().getInstance<ConfigRepository>().isAuthEnabled()

    /**
     * True only when the config turns authentication on and no token is held.
     */
    internal val isAuthNeeded: Boolean
        get() = isAuthEnabled && !isAuthorized

    val isAuthorized: Boolean
        get() = tokenInstance != null
}
