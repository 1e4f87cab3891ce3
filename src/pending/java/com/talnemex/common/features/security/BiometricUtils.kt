/*
 * Wraps AndroidX biometric capability checks and a persisted user opt-in flag, and shows a
 * biometric prompt that reports its outcome through flows the caller supplies. The prompt appears
 * only when the device can authenticate with weak biometrics and the user has opted in; otherwise
 * the caller gets false and nothing is shown. Errors and failed attempts set the error state flow,
 * while success clears it and emits on the success flow.
 */
package com.talnemex.common.features.security

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import com.talnemex.common.StringRes
import com.talnemex.kotlin.extensions.view.resolveString
import com.talnemex.tools.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class BiometricUtils(private val context: Context) {

    /**
     * The same value is used for the capability check and the prompt, so a device that passes the
     * check accepts the prompt's authenticator set.
     */
    private val authenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK

    /**
     * Falls back to false when no preferences are available, so the feature is off by default.
     */
    fun isEnabledByUser() =
        AppPreferences.getInstance().getPreferences()?.getBoolean(KEY_BIOMETRIC_ENABLED_BY_USER, false) ?: false

    fun canAuthenticate() =
        BiometricManager.from(context).canAuthenticate(authenticators) ==
                BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Does nothing when preferences are unavailable, and apply writes asynchronously.
     */
    fun setEnabledByUser(isEnabled: Boolean) {
        AppPreferences.getInstance().getPreferences()?.edit()
            ?.putBoolean(KEY_BIOMETRIC_ENABLED_BY_USER, isEnabled)
            ?.apply()
    }

    fun showBiometricDialog(
        fragment: Fragment,
        errorFlow: MutableStateFlow<String?>,
        successFlow: MutableSharedFlow<Unit>
    ): Boolean {
        return if (canAuthenticate() && isEnabledByUser()) {
            BiometricPrompt(
                fragment,
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        // Dismissals by the cancel button or by the user are ignored, so they
                        // never show up as errors.
                        when (errorCode) {
                            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {} // negative button pressed
                            BiometricPrompt.ERROR_USER_CANCELED -> {} // cancelled by user
                            else -> errorFlow.value = errString.toString()
                        }
                    }

                    override fun onAuthenticationFailed() {
                        errorFlow.value = context.resolveString(StringRes.authentication_failed)
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        errorFlow.value = null
                        // tryEmit fails when a subscriber exists but the flow has no free buffer
                        // slot, so the emit is then retried in a main-thread coroutine that
                        // suspends until delivered.
                        if (!successFlow.tryEmit(Unit)) {
                            CoroutineScope(Dispatchers.Main.immediate).launch {
                                successFlow.emit(Unit)
                            }
                        }
                    }
                }
            ).authenticate(
                BiometricPrompt.PromptInfo.Builder()
                    .setTitle(context.resolveString(StringRes.biometric_prompt_title))
                    .setNegativeButtonText(context.resolveString(android.R.string.cancel))
                    .setAllowedAuthenticators(authenticators)
                    .setConfirmationRequired(true)
                    .build()
            )
            true
        } else {
            false
        }
    }

    companion object {
        private const val KEY_BIOMETRIC_ENABLED_BY_USER = "KEY_BIOMETRIC_ENABLED_BY_USER"
    }
}
