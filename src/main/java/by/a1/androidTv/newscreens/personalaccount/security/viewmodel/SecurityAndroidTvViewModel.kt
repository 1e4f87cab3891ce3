/*
 * Keeps the state of a TV account security screen in sync with the account and exposes it as a
 * nullable state flow. Creation starts a background account fetch and at once publishes a loading
 * state built from the cached account. When the fetch finishes, it clears the loading flag and
 * applies the fetched PIN and parental-control values. The UI then calls the other methods to flip
 * parental control, move focus or set the PIN flag, and each of these replaces the state with a
 * copy.
 */
package by.a1.androidTv.newscreens.personalaccount.security.viewmodel

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.personalaccount.security.data.SecurityScreenFocusedSection
import by.a1.androidTv.newscreens.personalaccount.security.data.SecurityScreenState
import by.a1.androidTv.screens.base.formatLogin
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import com.talnemex.kotlin.extensions.coroutine.launchCoroutine
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.KTP

class SecurityAndroidTvViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SecurityAndroidTvViewModel::class.java)
) : ViewModel() {
    /**
     * The use case is resolved from the scope only on first use, not when the view model is built.
     */
    private val accountUseCaseLazy = lazy { scope.getInstance(AccountUseCase::class.java, null) }
    /**
     * Elapsed-realtime milliseconds of the last reload start or successful fetch, read only by the
     * throttle in reloadSecuritySettings.
     */
    private var lastReloadTime: Long? = null
    private var reloadJob: Job? = null

    /**
     * Stays null until updateSecurityState runs, and every copy-based update below does nothing
     * while it is null.
     */
    val state = stateFlow<SecurityScreenState?>(null)

    /** The account data carries no date of the last password change, so none is shown. */
    val lastPasswordChangeDate: String = ""

    /**
     * The fetch is launched first, but its result is applied by copying the current state, so it
     * relies on updateSecurityState having set that state by then.
     */
    init {
        reloadSecuritySettings(forceReloadBlocked = false)
        updateSecurityState()
    }

    private fun getAccountUseCase() = accountUseCaseLazy.value

    /**
     * Without a current account this formats an empty string.
     */
    fun getAccountName(): String = getAccountUseCase().getCurrentAccount()?.username.orEmpty().formatLogin()

    /**
     * Built from the cached account with isLoading true. Focus goes to the change-password button
     * when a username exists, otherwise to the PIN container.
     */
    fun updateSecurityState() {
        val account = getAccountUseCase().getCurrentAccount()
        val title = account?.username
        val focusedSection = if (title != null) {
            SecurityScreenFocusedSection.CHANGE_PASSWORD_BUTTON_SECTION
        } else {
            SecurityScreenFocusedSection.PIN_CONTAINER_SECTION
        }

        state.value = SecurityScreenState(
            isLoading = true,
            isPinEnabled = account?.pinEnabled ?: false,
            isParentalControlVisible = account?.pinEnabled == true,
            isParentalControlEnabled = account?.parentalControlEnabled ?: false,
            isChangePasswordSectionEnabled = title != null,
            currentFocusedSection = focusedSection
        )
    }

    /**
     * With forceReloadBlocked true, a call within 750 ms of the last reload is dropped. For
     * example, a last reload at 10000 and a call at 10500 gives 500 < 750, so it is skipped, while
     * a call at 10800 proceeds. With false, it always reloads.
     */
    fun reloadSecuritySettings(forceReloadBlocked: Boolean) {
        val currentTime = SystemClock.elapsedRealtime()
        if (forceReloadBlocked && lastReloadTime != null && currentTime - lastReloadTime!! < SECURITY_RELOAD_DELAY) return
        lastReloadTime = currentTime

        // Cancelling an earlier fetch keeps a stale result from overwriting a newer one.
        reloadJob?.apply { if (isActive) cancel() }
        reloadJob = viewModelScope.launch {
            val accountItem = withContext(Dispatchers.IO) {
                // A failed fetch is caught and only ends the loading state, keeping the cached values.
                runCatching { getAccountUseCase().fetchAccount() }
            }
            val account = accountItem.getOrNull()
            if (account != null) {
                // Restarting the timer on success makes the throttle window count from when the
                // fetch completes.
                lastReloadTime = SystemClock.elapsedRealtime()
                state.update {
                    it?.copy(
                        isLoading = false,
                        isPinEnabled = account.pinEnabled,
                        isParentalControlVisible = account.pinEnabled,
                        isParentalControlEnabled = account.parentalControlEnabled,
                        currentFocusedSection = it.currentFocusedSection.resolveFocusedSection(account.pinEnabled)
                    )
                }
            } else {
                state.update { it?.copy(isLoading = false) }
            }
        }
    }

    /**
     * The flag is flipped from the current state and stored only if the server call succeeds, and
     * a failure leaves the state unchanged.
     */
    fun toggleParentalControl() {
        viewModelScope.launchCoroutine {
            val currentState = state.value ?: return@launchCoroutine
            val newValue = !currentState.isParentalControlEnabled
            runCatching {
                getAccountUseCase().changeParentalControl(newValue)
            }.onSuccess {
                state.update { screenState ->
                    screenState?.copy(
                        isParentalControlEnabled = newValue
                    )
                }
            }
        }
    }

    fun setFocusedSection(focusedSection: SecurityScreenFocusedSection) {
        state.update { it?.copy(currentFocusedSection = focusedSection) }
    }

    /**
     * PIN state also sets parental-control visibility, while the parental-control enabled value is
     * left as it was.
     */
    fun setParentalControlFlag(isEnabled: Boolean) {
        state.update {
            it?.copy(
                isPinEnabled = isEnabled,
                isParentalControlVisible = isEnabled,
                currentFocusedSection = it.currentFocusedSection.resolveFocusedSection(isEnabled)
            )
        }
    }

    // Sections that only exist while blocking is enabled fall back to the PIN container.
    private fun SecurityScreenFocusedSection.resolveFocusedSection(enabled: Boolean): SecurityScreenFocusedSection =
        if (!enabled && (this == SecurityScreenFocusedSection.CHANGE_PIN_BUTTON_SECTION ||
                this == SecurityScreenFocusedSection.PARENT_CONTROL_SECTION)
        ) {
            // For example, CHANGE_PIN_BUTTON_SECTION with enabled false resolves to this.
            SecurityScreenFocusedSection.PIN_CONTAINER_SECTION
        } else {
            this
        }

    companion object {
        /**
         * Throttle window in milliseconds, applied only when forceReloadBlocked is true.
         */
        private const val SECURITY_RELOAD_DELAY = 750L
    }
}
