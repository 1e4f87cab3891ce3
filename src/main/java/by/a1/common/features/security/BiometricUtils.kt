/*
 * Checks whether weak biometric authentication is possible, stores the user's opt-in flag in
 * shared preferences, and shows a biometric prompt. showBiometricDialog shows nothing and returns
 * false unless both the hardware check and the opt-in pass. Otherwise it starts the prompt and
 * reports outcomes through the caller's flows: error text goes to errorFlow, and success clears it
 * and emits into successFlow.
 */
package by.a1.common.features.security

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import by.a1.common.R
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.tools.preferences.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.InjectConstructor

@InjectConstructor
class BiometricUtils(private val context: Context) {

    companion object {
        private const val KEY_BIOMETRIC_ENABLED_BY_USER = "KEY_BIOMETRIC_ENABLED_BY_USER"
        /**
         * The same authenticator class is used for the capability check and the prompt, so the two
         * always agree.
         */
        private val BIOMETRIC_AUTHENTICATOR =
            BiometricManager.Authenticators.BIOMETRIC_WEAK
    }

    /**
     * Any result other than BIOMETRIC_SUCCESS, such as no enrolled biometrics, counts as
     * unavailable.
     */
    fun isBiometricHardwareAvailable(): Boolean =
        BiometricManager.from(context).canAuthenticate(BIOMETRIC_AUTHENTICATOR) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Returns false when the flag was never saved or no shared preferences exist.
     */
    fun isBiometricEnabledByUser(): Boolean =
        Preferences.getInstance().sharedPreferences?.getBoolean(KEY_BIOMETRIC_ENABLED_BY_USER, false) ?: false

    /**
     * apply() writes asynchronously. Nothing is stored if shared preferences are null.
     */
    fun setBiometricEnabledByUser(isBiometricEnabled: Boolean) {
        Preferences.getInstance().sharedPreferences
            ?.edit()
            ?.putBoolean(KEY_BIOMETRIC_ENABLED_BY_USER, isBiometricEnabled)
            ?.apply()
    }

    fun showBiometricDialog(
        fragment: Fragment,
        errorFlow: MutableStateFlow<String?>,
        successFlow: MutableSharedFlow<Unit>
    ): Boolean {
        return if (
            !isBiometricHardwareAvailable() ||
            !isBiometricEnabledByUser()
        ) {
            false
        } else {
            val biometricLoginCallback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errorString: CharSequence) {
                    // Cancellation by the user is not reported as an error
                    when (errorCode) {
                        BiometricPrompt.ERROR_USER_CANCELED,
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> return
                    }
                    errorFlow.value = errorString.toString()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    errorFlow.value = null
                    // tryEmit returns false when no buffer space is free for a subscriber. A
                    // coroutine then performs the suspending emit so the success is still
                    // delivered.
                    if (!successFlow.tryEmit(Unit)) {
                        CoroutineScope(Dispatchers.Main.immediate).launch {
                            successFlow.emit(Unit)
                        }
                    }
                }

                // Called when a biometric is read but not matched. The prompt stays open, so only
                // a message is set.
                override fun onAuthenticationFailed() {
                    errorFlow.value =
                        context.string(R.string.biometric_not_recognized)
                }
            }

            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.string(R.string.biometric_promt_title))
                .setNegativeButtonText(context.string(android.R.string.cancel))
                .setAllowedAuthenticators(BIOMETRIC_AUTHENTICATOR)
                .setConfirmationRequired(true)
                .build()
            val biometricPrompt = BiometricPrompt(fragment, biometricLoginCallback)
            biometricPrompt.authenticate(promptInfo)
            // True means the prompt was started, not that authentication succeeded.
            true
        }
    }
}
