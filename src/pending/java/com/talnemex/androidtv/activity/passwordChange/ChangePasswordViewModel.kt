/*
 * Keeps the two password inputs and their error texts and turns them into states for the activity.
 * Setters store input, clear that field's error and emit a Form state. submit validates both
 * fields, emits Loading and runs the password-change interactor, then either shows success
 * followed by a delayed Close or puts the failure message on the old-password field.
 */
package com.talnemex.androidtv.activity.passwordChange

import com.talnemex.api.ApiError
import com.talnemex.api.OfflineError
import com.talnemex.core.BaseMvvmViewModel
import com.talnemex.mvvm.base.extensions.applySchedulers
import com.talnemex.utils.AuthConfigManager
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.interactors.security.ChangePasswordInteractor
import mapping.ItemMapper
import resources.R
import java.util.concurrent.TimeUnit
import timing.Debouncer

class ChangePasswordViewModel : BaseMvvmViewModel<ChangePasswordState>() {
    private val debouncer = Debouncer(2, TimeUnit.SECONDS)
    /**
     * The minimum is read once, when the view model is created.
     */
    private val minPasswordLength = AuthConfigManager.getCurrentConfig().minPasswordLength

    private var oldPassword: String = ""
    private var newPassword: String = ""

    private var newPasswordError: String? = null
    private var repeatPasswordError: String? = null

    /**
     * Returns null when the password is valid. The blank check comes first, so "   " gets the
     * empty error; with a minimum of 8, "abc12" gets the short error filled with "8".
     */
    private fun validatePassword(password: String): String? = when {
        password.isBlank() -> resources.getString(R.string.empty_password_error)
        password.length < minPasswordLength -> resources.getString(R.string.short_password_error, minPasswordLength.toString())
        else -> null
    }

    private fun getErrorMessage(e: Throwable): String {
        return when {
            // Offline is checked first, so even an ApiError reports no connection while the device
            // is offline. Only a 400 maps to the invalid-password text.
            e is OfflineError || OfflineModeManager.isOffline() -> resources.getString(R.string.no_internet_connection)
            e is ApiError && e.statusCode == 400 -> resources.getString(R.string.invalid_password_error)
            else -> resources.getString(R.string.unknown_server_error)
        }
    }

    private fun onPasswordChanged() {
        updateState(ChangePasswordState.PasswordChanged)
        scheduleClose()
    }

    private fun emitState() {
        // Enabling needs only non-blank fields. Length is checked on submit, so the button can be
        // enabled for a too-short password.
        val submitEnabled = !oldPassword.isBlank() && !newPassword.isBlank()

        updateState(
            ChangePasswordState.Form(
                password = newPassword,
                repeatPassword = oldPassword,
                passwordError = newPasswordError,
                repeatPasswordError = repeatPasswordError,
                submitEnabled = submitEnabled
            )
        )
    }

    // Closes the screen after a short delay
    private fun scheduleClose() {
        debouncer.debounce(
                ItemMapper()
        ).applySchedulers().subscribe { updateState(ChangePasswordState.Close) }
    }

    private fun validateFields(): Boolean {
        newPasswordError = validatePassword(newPassword)
        repeatPasswordError = validatePassword(oldPassword)
        return newPasswordError == null && repeatPasswordError == null
    }

    fun submit() {
        if (validateFields().not()) {
            emitState()
            return
        }

        updateState(ChangePasswordState.Loading)
        ChangePasswordInteractor().interact(oldPassword, newPassword).applySchedulers().subscribe(
            { onPasswordChanged() },
            {
                // Server failures are shown on the old-password field, whose error travels as
                // repeatPasswordError.
                repeatPasswordError = getErrorMessage(it)
                emitState()
            }
        ).let { addSubscription(it) }
    }

    fun setNewPassword(password: String) {
        // Identical text is ignored, so a repeated callback neither re-emits the state nor wipes
        // an error the server just set.
        if (newPassword != password) {
            newPassword = password
            newPasswordError = null
            emitState()
        }
    }

    fun setOldPassword(password: String) {
        if (oldPassword != password) {
            oldPassword = password
            repeatPasswordError = null
            emitState()
        }
    }

    override fun createInitialState(): ChangePasswordState = ChangePasswordState.Form("", "", null, null, false)
}
