package by.a1.common.api

import by.a1.common.TvApplication
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.configs.ConfigRepository
import by.a1.common.users.UserChangeNotifier
import by.a1.common.users.UserRepository
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import toothpick.ktp.KTP

object UserInfo {
    internal val userRepository: UserRepository =
        KTP.openRootScope().getInstance(UserRepository::class.java)

    @Volatile
    internal var tokenInstance: AccessToken? =
        AccessToken.readFromSharedPreferences(TvApplication.instance)
        set(value) {
            // Fast path without the lock; the check is repeated inside the synchronized block so
            // that two threads setting the same token run the side effects only once.
            if (value == field) return
            synchronized(UserInfo) {
                if (value != field) {
                    // A null token means sign-out, so the token client's HTTP cache is cleared; an
                    // IOException from that is only logged and the sign-out goes on.
                    if (value == null) {
                        try {
                            ApiClient.tokenClient.cache?.evictAll()
                        } catch (e: IOException) {
                            LogTv.e(this, e)
                        }
                    }
                    AccessToken.saveToSharedPreferences(value)
                    // The field must be set before reloadProfileAndAccount, because that method
                    // calls isAuthorized(), which reads this property; with the old token it would
                    // reload or clear for the wrong user.
                    field = value
                    reloadProfileAndAccount()
                    UserChangeNotifier.notifyUserChanged()
                }
            }
        }

    /**
     * Holds at most one running reload; each call to reloadProfileAndAccount cancels the previous
     * job first.
     */
    private var reloadProfileAndAccountJob: Job? = null

    internal val tokenString: String?
        get() = tokenInstance?.accessToken

    /**
     * Initialized after tokenInstance, so isAuthorized() here sees the stored token. With no
     * token, any profile left in preferences is wiped and the value starts as null.
     */
    @Volatile
    var profile: ProfileItem? =
        if (isAuthorized()) ProfileItem.restoreFromPreferences()
        else null.also {
            ProfileItem.clearFromPreferences()
        }
        internal set(value) {
            // A stored profile is always marked isCurrent, copying it when the flag is false.
            val newProfile = value?.let {
                if (value.isCurrent) value else value.copy(isCurrent = true)
            }

            if (newProfile != field) {
                if (newProfile != null) {
                    newProfile.saveToPreferences()
                } else {
                    ProfileItem.clearFromPreferences()
                }
                val currentId = newProfile?.id
                val previousId = field?.id
                // The change event fires only when the id differs, for example on null to a
                // profile or from id 5 to id 7. An edit to the same profile updates only
                // profileFlow.
                if (currentId != previousId)
                    profileChangedEventMutable.tryEmit(Unit)
                field = newProfile
                profileFlowMutable.value = newProfile
            }
        }

    /**
     * Declared after profile so that the state flow starts from the restored value.
     */
    private val profileFlowMutable = stateFlow(profile)
    val profileFlow = profileFlowMutable.asStateFlow()

    private val profileChangedEventMutable = eventFlow<Unit>()
    val profileChangedEvent = profileChangedEventMutable.asSharedFlow()

    fun isAuthorized() = tokenInstance != null
    /**
     * Looks up ConfigRepository from the root scope on every call instead of caching it.
     */
    fun isAuthEnabled(): Boolean = KTP.openRootScope().getInstance(ConfigRepository::class.java).isAuthEnabled
    internal fun isAuthNeeded() = isAuthEnabled() && !isAuthorized()

    @Volatile
    var account: AccountItem? =
        if (isAuthorized()) AccountItem.restoreFromPreferences()
        else null.also {
            AccountItem.clearFromPreferences()
        }
        internal set(value) {
            if (value != field) {
                if (value != null) {
                    value.saveToPreferences()
                } else {
                    AccountItem.clearFromPreferences()
                }
                field = value
                accountFlowMutable.value = value
            }
        }

    private val accountFlowMutable = stateFlow(account)
    val accountFlow = accountFlowMutable.asStateFlow()

    /**
     * Emits true only when an account and a profile both exist, the account has both PIN and
     * parental control enabled, and the profile is set as a kid.
     */
    val askPin: Flow<Boolean> = profileFlow.combine(accountFlow) { profile, account ->
        account != null && profile != null &&
                account.pinEnabled && account.parentalControlEnabled &&
                profile.isSetAsKid
    }

    private fun reloadProfileAndAccount() {
        reloadProfileAndAccountJob?.cancel()
        if (isAuthorized()) {
            // Runs in GlobalScope, so the job is not tied to any screen; it ends when a load
            // finishes without throwing, when it is cancelled, or when the loop below ends.
            reloadProfileAndAccountJob = GlobalScope.launch(Dispatchers.IO) {
                var wait = 2000L
                try {
                    ConnectionManager.waitUntilOnlineSuspend()
                    userRepository.currentProfile()
                    userRepository.currentAccount()
                    return@launch
                } catch (ignored: Throwable) {
                }
                // Retry with doubling delay (capped at one minute) until a load succeeds or both are known
                while (profile == null || account == null) {
                    // Worked sequence: 2000 doubles to 4000 before the first retry, then 8000,
                    // 16000, 32000, and 64000 is capped to 60000 for every later retry.
                    wait = (wait * 2).coerceAtMost(TimeUnit.MINUTES.toMillis(1))
                    delay(wait)
                    try {
                        ConnectionManager.waitUntilOnlineSuspend()
                        userRepository.currentProfile()
                        userRepository.currentAccount()
                        break
                    } catch (ignored: Throwable) {
                    }
                }
            }
        } else {
            // Without a token, both setters run and clear the stored values and their flows.
            profile = null
            account = null
        }
    }

    init {
        // The first reload is handed to the foreground helper rather than being started directly
        // while the object is constructed.
        runOnceWhenForeground {
            reloadProfileAndAccount()
        }
    }
}
