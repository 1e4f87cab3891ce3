/*
 * Drives a change-password form as a small state machine over Enter, Loading and PasswordChanged.
 * Field edits update the stored text, clear that field's error and re-render, while changePassword
 * validates locally before calling ChangePasswordInteractor. On success the new credentials go to
 * SmartLock when the profile has a formatted phone, the state becomes PasswordChanged and the page
 * closes after a two-second delay. Every state change is shown through renderState, which maps the
 * enum and the stored fields onto the view's state.
 */
package com.talnemex.v3.presenter

import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import com.talnemex.cache.ProfileCache
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.interactors.security.ChangePasswordInteractor
import com.talnemex.v3.interactors.utils.DelayInteractor
import com.talnemex.v3.utils.SmartLock
import java.util.concurrent.TimeUnit
import rx.Single

class ChangePasswordPresenter : MvpPresenter<ChangePassword.View>(), ChangePassword.Presenter {
    /**
     * Two-second pause between showing the success state and closing the page.
     */
    private val pageCloseDelay = DelayInteractor(2, TimeUnit.SECONDS)

    private val minPasswordLength = resources.getInteger(R.integer.password_min_length)
    private val smartLock = SmartLock(applicationContext)

    private var oldPassword = ""
    private var newPassword = ""
    private var newPasswordError: String? = null
    private var oldPasswordError: String? = null
    /**
     * Starts at Enter; Loading is set only while the server request runs.
     */
    private var currentState = State.Enter

    enum class State {
        Loading,
        Enter,
        PasswordChanged
    }


    override fun onViewAttached() {
        super.onViewAttached()
        renderState()

        // Restarts the close timer on reattach, for example after a SmartLock resolution that left
        // the state at PasswordChanged without starting a timer.
        if (currentState == State.PasswordChanged) {
            startClosePageTimer()
        }
    }

    override fun onNewPasswordChanged(password: String) {
        // Repeated identical text is ignored, so an existing error stays and no extra render
        // happens.
        if (newPassword != password) {
            newPassword = password
            newPasswordError = null
            renderState()
        }
    }

    override fun onOldPasswordChanged(password: String) {
        if (oldPassword != password) {
            oldPassword = password
            oldPasswordError = null
            renderState()
        }
    }

    private fun renderState() {
        // Enter is the fallback branch; the submit flag is true only when both fields are
        // non-blank, e.g. old "abc" with new "" gives false.
        view?.renderState(
            when (currentState) {
                State.Loading -> ChangePassword.State.Loading
                State.PasswordChanged -> ChangePassword.State.PasswordChanged
                else ->
                    ChangePassword.State.Enter(
                        newPassword,
                        oldPassword,
                        oldPassword.isNotBlank() && newPassword.isNotBlank(),
                        newPasswordError,
                        oldPasswordError
                    )
            }
        )
    }

    private fun startClosePageTimer() {
        pageCloseDelay.toTask { view?.closePage() }
            .runWhileViewAttached()
    }

    override fun changePassword() {
        // When validation fails, the errors set by validatePasswords are rendered and no request
        // is sent.
        if (!validatePasswords()) {
            renderState()
        } else {
            // Loading is rendered before the request starts.
            currentState = State.Loading
            renderState()
            ChangePasswordInteractor().interact(oldPassword, newPassword)
                .toTask({
                    // The first handler receives the failure: the form returns to Enter with the
                    // server message placed on the old-password field.
                    currentState = State.Enter
                    oldPasswordError = getServerError(it)
                    renderState()
                }, { onPasswordChanged() })
                .runWhilePresenterAlive()
        }
    }

    private fun onPasswordChanged() {
        // With no profile or no formatted phone, Single.just(Completed) lets the flow finish
        // without saving credentials.
        ProfileCache.currentProfile.flatMap {
            it?.let { profileItem ->
                profileItem.phoneFormatted?.let { phone ->
                    smartLock.saveCredentials(
                        phone,
                        newPassword,
                        profileItem.name,
                        profileItem.avatar?.image?.getImageUrl(512, 512)
                    )
                }
            } ?: Single.just(SmartLock.Result.Completed())
        }.toTask({
            // A failure while saving credentials still counts as a changed password and closes the
            // page.
            currentState = State.PasswordChanged
            renderState()
            startClosePageTimer()
        }, {
            currentState = State.PasswordChanged
            // ResolutionRequired hands the resolvable to the view and skips both render and timer;
            // the state is already PasswordChanged, so the next attach renders it and starts the
            // timer.
            if (it is SmartLock.Result.ResolutionRequired<*>) {
                view?.resolveSmartLockException(it.resolvable)
            } else {
                renderState()
                startClosePageTimer()
            }
        }).runWhilePresenterAlive()
    }

    private fun validatePasswords(): Boolean {
        // Both fields are always checked, so both errors can be shown at once.
        newPasswordError = getPasswordError(newPassword)
        oldPasswordError = getPasswordError(oldPassword)
        return newPasswordError == null && oldPasswordError == null
    }

    private fun getPasswordError(password: String): String? = when {
        // Blank is tested first, so "   " reports the empty error rather than the length error;
        // with a minimum of 8, "abc" gets the length message built from the symbols plural for 8.
        password.isBlank() -> resources.getString(R.string.empty_password_error)
        password.length < minPasswordLength -> resources.getString(
            R.string.password_should_contains_n_symbols,
            resources.getQuantityString(R.plurals.symbols, minPasswordLength, minPasswordLength)
        )
        else -> null
    }

    private fun getServerError(e: Throwable): String = when {
        // Offline takes precedence, so an ApiError with status 400 while offline still reports no
        // internet connection.
        e is OfflineError || OfflineModeManager.isOffline -> resources.getString(R.string.no_internet_connection)
        e is ApiError && e.status == 400 -> resources.getString(R.string.invalid_password_error)
        else -> resources.getString(R.string.unknown_server_error)
    }
}
