/*
 * Keeps one AccountProfileState flow for the TV account screen in sync with the signed-in account
 * and the current profile. Two collectors started in init feed it. Account emissions fill the
 * login fields and trigger a silent profile reload. Current-profile emissions re-mark which listed
 * profile is current and set the add and edit button flags. User actions (switch profile, delete
 * profile, delete account) run on IO coroutines, raise and clear loading flags, then reload or
 * reset age confirmation. reloadProfiles throttles and serializes fetches through reloadJob and
 * lastReloadTime, guarded by a lock on this instance.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.viewmodel

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileFocusedSection
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileState
import by.a1.common.account.AccountError
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.users.access.ContentAccessResolver
import by.a1.common.users.profiles.items.ProfileItem
import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The scope defaults to a subscope of the Toothpick root scope opened for this class, and every
 * dependency below is resolved from it lazily on first access.
 */
class AccountProfilesAndroidTvViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(AccountProfilesAndroidTvViewModel::class.java),
) : ViewModel() {

    private val userUseCase: UserUseCase by lazy {
        scope.getInstance(UserUseCase::class.java, null)
    }

    val contentAccessResolver: ContentAccessResolver by lazy {
        scope.getInstance(ContentAccessResolver::class.java, null)
    }

    private val accountUseCase: AccountUseCase by lazy {
        scope.getInstance(AccountUseCase::class.java, null)
    }

    val webSocketClient: WebSocketClient by lazy {
        scope.getInstance(WebSocketClient::class.java, null)
    }

    /**
     * Every method writes state through update with a copy transform, so coroutines on different
     * threads each apply their change atomically instead of overwriting one another.
     */
    val mutableState = createStateFlow(AccountProfileState())

    /**
     * This initializer reads accountUseCase, so that lazy dependency is resolved during
     * construction rather than on first use.
     */
    val observedAccount = accountUseCase.observeAccount()

    /**
     * reloadJob and lastReloadTime are only read or written inside synchronized blocks on this
     * instance, in reloadProfiles.
     */
    private var reloadJob: Job? = null
    private var lastReloadTime: Long? = null

    init {
        observeAccountChanges()
        observeProfileFlow()
    }

    fun resetAgeConfirmation() {
        viewModelScope.launchIO {
            contentAccessResolver.clearAgeConfirmation()
        }
    }

    /**
     * Returns at once when the ids match; a null current profile never matches, so the switch
     * proceeds.
     */
    fun switchProfile(newProfile: ProfileItem) {
        val currentProfile = userUseCase.getCurrentProfile()
        if (currentProfile?.id == newProfile.id) return

        viewModelScope.launchIO {
            mutableState.update { it.copy(switchProfileLoading = true) }
            try {
                userUseCase.switchUser(newProfile)
                // collectLatest with an empty body suspends until the changeProfileId flow
                // completes, so the delay and the loading reset wait for it.
                webSocketClient
                    .changeProfileId(newProfile.id)
                    .collectLatest { }
                delay(1000)
            } catch (error: Throwable) {
                mutableState.update { it.copy(error = AccountError.toError(error)) }
            }
            // Reached after both success and failure, because the catch swallows the throwable;
            // age confirmation is therefore reset either way.
            mutableState.update { it.copy(switchProfileLoading = false) }
            resetAgeConfirmation()
        }
    }

    /** Set while a loaded account has no profile, so one must be created before anything else. */
    var isProfileCreationRequired = false
        private set

    fun setProfileCreationRequired(required: Boolean) {
        isProfileCreationRequired = required
    }

    fun setFocusedSection(focusedSection: AccountProfileFocusedSection) {
        mutableState.update { it.copy(currentFocusedSection = focusedSection) }
    }

    /**
     * deleteAccount and signOut share one runCatching, so if deletion throws, signOut is skipped
     * and onFailure runs. The failure path records no error and only refreshes isAuthorized.
     */
    fun deleteAccount() {
        viewModelScope.launchIO {
            mutableState.update { it.copy(isLoading = true) }
            runCatching {
                accountUseCase.deleteAccount()
                accountUseCase.signOut()
            }
                .onSuccess {
                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            isAccountDeleted = true,
                            isAuthorized = userUseCase.isAuthorized(),
                        )
                    }
                    resetAgeConfirmation()
                }
                .onFailure {
                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            isAuthorized = userUseCase.isAuthorized(),
                        )
                    }
                }
        }
    }

    fun deleteProfile(profileId: String) {
        viewModelScope.launchIO {
            mutableState.update { it.copy(isLoading = true) }
            // A failed deletion is ignored without an error. On success, the non-silent reload
            // bypasses the throttle and runs in its own job.
            runCatching { userUseCase.deleteProfile(profileId) }
                .onSuccess { reloadProfiles(silentMode = false) }
            mutableState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * distinctUntilChanged drops consecutive equal accounts. collectLatest cancels the block still
     * running for an older account when a newer one arrives.
     */
    fun observeAccountChanges() {
        viewModelScope.launchIO {
            accountUseCase.observeAccount()
                .distinctUntilChanged()
                .collectLatest { account ->
                    val isAuthorized = userUseCase.isAuthorized()
                    // A null account clears the profiles and the login fields and returns before
                    // any reload.
                    if (account == null) {
                        mutableState.update {
                            it.copy(
                                profiles = persistentListOf(),
                                isAuthorized = isAuthorized,
                                iptvLogin = null,
                                username = null,
                            )
                        }
                        return@collectLatest
                    }

                    mutableState.update {
                        it.copy(
                            isAuthorized = isAuthorized,
                            iptvLogin = account.iptvLogin,
                            username = account.username,
                        )
                    }
                    // Silent, so it is skipped while a reload is running, or when profiles are
                    // already present and the last reload started less than 3 seconds ago.
                    reloadProfiles(silentMode = true)
                }
        }
    }

    fun observeProfileFlow() {
        viewModelScope.launchIO {
            userUseCase.getProfileFlow().collectLatest { currentProfile ->
                val isAuthorized = userUseCase.isAuthorized()
                val isAuthorizedWithoutLinkedProfile = currentProfile == null && isAuthorized
                mutableState.update {
                    it.copy(
                        profiles = when {
                            // Example: the list holds A (current) and B, and B becomes current, so
                            // A is copied with isCurrent false and B with true. If no flag
                            // changes, the original list instance is kept.
                            currentProfile != null -> it.profiles
                                .map { profile ->
                                    if (profile.isCurrent != (profile.id == currentProfile.id)) {
                                        profile.copy(isCurrent = profile.id == currentProfile.id)
                                    } else {
                                        profile
                                    }
                                }
                                .toImmutableList()
                                .let { updatedProfiles ->
                                    if (updatedProfiles != it.profiles) updatedProfiles else it.profiles
                                }
                            // Authorized with no linked profile keeps the list as it is. Otherwise
                            // (not authorized) the list is emptied.
                            isAuthorizedWithoutLinkedProfile -> {
                                it.profiles
                            }

                            else -> {
                                persistentListOf()
                            }
                        },
                        isAddProfileButtonVisible = currentProfile?.isAccountCreator
                            ?: if (isAuthorizedWithoutLinkedProfile) {
                                // Both button flags follow the current profile's isAccountCreator.
                                // With no profile but still authorized, the previous values are
                                // kept; when not authorized they become false.
                                it.isAddProfileButtonVisible
                            } else {
                                false
                            },
                        isEditProfilesButtonVisible = currentProfile?.isAccountCreator
                            ?: if (isAuthorizedWithoutLinkedProfile) {
                                it.isEditProfilesButtonVisible
                            } else {
                                false
                            },
                        isAuthorized = isAuthorized,
                    )
                }
            }
        }
    }

    /**
     * A list entry matching the current profile's id is replaced by a copy of the current profile
     * itself, so its fields come from userUseCase rather than from the fetched list. All other
     * entries get isCurrent false, and with no current profile every entry does.
     */
    @Suppress("ComplexCondition")
    fun applyCurrentProfile(profiles: List<ProfileItem>): List<ProfileItem> {
        val currentProfile = userUseCase.getCurrentProfile()
        return profiles.map { profile ->
            if (currentProfile != null && profile.id == currentProfile.id) {
                currentProfile.copy(isCurrent = true)
            } else {
                profile.copy(isCurrent = false)
            }
        }
    }

    /**
     * Returns true only when a fetch job was started. A non-silent call is never skipped. Example:
     * a silent call at 10000 ms, with profiles present and the last reload at 8500 ms, gives 1500
     * < 3000 and returns false.
     */
    fun reloadProfiles(silentMode: Boolean): Boolean = synchronized(this) {
        val now = SystemClock.elapsedRealtime()
        if (silentMode &&
            mutableState.value.profiles.isNotEmpty() &&
            lastReloadTime?.let { now - it < 3000L } == true
        ) {
            return@synchronized false
        }

        if (silentMode && reloadJob?.isActive == true) {
            return@synchronized false
        }

        // The timestamp is taken before the fetch, so the 3-second window counts from the start;
        // it is refreshed at completion on success.
        lastReloadTime = now
        // Any still-active reload is cancelled, so only the newest job writes fetched profiles.
        reloadJob?.takeIf { it.isActive }?.cancel()
        reloadJob = viewModelScope.launchIO {
            mutableState.update { it.copy(isLoading = true) }
            try {
                runCatching { userUseCase.fetchProfiles() }
                    .onFailure { error ->
                        if (!silentMode) {
                            mutableState.update { it.copy(error = AccountError.toError(error)) }
                        }
                    }
                    .onSuccess { profiles ->
                        mutableState.update {
                            it.copy(
                                profiles = applyCurrentProfile(profiles).toImmutableList(),
                                error = null,
                                isAuthorized = userUseCase.isAuthorized(),
                            )
                        }
                        synchronized(this@AccountProfilesAndroidTvViewModel) { lastReloadTime = SystemClock.elapsedRealtime() }
                    }
            } finally {
                // The finally resets isLoading whether the fetch succeeds, fails or the job is
                // cancelled.
                mutableState.update { it.copy(isLoading = false) }
            }
        }
        true
    }

    companion object
}
