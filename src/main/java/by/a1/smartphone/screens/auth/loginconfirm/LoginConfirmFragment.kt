/*
 * Shows a confirmation-code screen for either sign-up or password reset, with its view model built
 * from the navigation arguments and a sub-scope of the root dependency scope. Setup happens in two
 * stages: initializeView sets the toolbar title, debounced click listeners and the input length
 * limit, and onViewLifecycleCreated binds the code field and launches collectors on viewScope for
 * type, errors, resend delay and completion events. A code can be typed in or arrive through an
 * SMS receiver that is registered only between onStart and onStop and passes the code to
 * applyCode. The view model's resend timer and confirmation wait run only between onResume and
 * onPause.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.InputFilter
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentLoginConfirmBinding
import by.a1.smartphone.screens.auth.BaseAuthFragment
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget.TARGET_RESET_PASSWORD
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget.TARGET_SIGN_UP
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmViewModel.ConfirmType
import by.a1.smartphone.util.SMSBroadcastReceiver
import by.a1.smartphone.util.SmsRetrieverHelper
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

@Deprecated("Jordan Sample")
class LoginConfirmFragment :
    BaseAuthFragment<FragmentLoginConfirmBinding, LoginConfirmViewModel>(
        FragmentLoginConfirmBinding::inflate, LoginConfirmViewModel::class, { bundle ->
            val args = LoginConfirmFragmentArgs.fromBundle(bundle)
            LoginConfirmViewModel(
                confirmTarget = args.target,
                credentials = args.credentials,
                scope = KTP.openRootScope().openSubScope(LoginConfirmViewModel::class.java)
            )
        }) {

    var wasKeyboardShown = false

    // Forwards each code the SMS retriever delivers to the view model, the same as if the user had
    // entered it.
    private val smsReceiver = object : SMSBroadcastReceiver() {
        override fun codeReceived(code: String) {
            data.applyCode(code)
        }
    }

    override val toolbar: Toolbar get() = binding.loginConfirmToolbar
    override val loading: StateFlow<Boolean> get() = data.loading
    override val shouldShowGoBackDialog: Boolean get() = true

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        with(binding) {
            toolbar.title = string(
                when (data.confirmTarget) {
                    TARGET_SIGN_UP -> R.string.sign_up
                    TARGET_RESET_PASSWORD -> R.string.password_reset
                }
            )
            // Each button ignores clicks repeated within CLICK_DEBOUNCE_MS
            var callClickTime = 0L
            loginConfirmCallButton.setOnClickListener {
                if (SystemClock.elapsedRealtime() - callClickTime >= CLICK_DEBOUNCE_MS) {
                    callClickTime = SystemClock.elapsedRealtime()
                    startPhoneIntentIfPossible()
                }
            }
            // On Done, the result of confirmCode is returned as the handled flag. Any other action
            // returns false, so the default editor handling still runs.
            loginConfirmSmsText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    data.confirmCode()
                else
                    false
            }
            var resendClickTime = 0L
            loginConfirmSmsResendButton.setOnClickListener {
                if (SystemClock.elapsedRealtime() - resendClickTime >= CLICK_DEBOUNCE_MS) {
                    resendClickTime = SystemClock.elapsedRealtime()
                    data.resendCode(startTimer = true)
                }
            }
            var nextClickTime = 0L
            loginConfirmSmsNextButton.setOnClickListener {
                if (SystemClock.elapsedRealtime() - nextClickTime >= CLICK_DEBOUNCE_MS) {
                    nextClickTime = SystemClock.elapsedRealtime()
                    data.confirmCode()
                }
            }

            loginConfirmCallNumber.text = data.authConfig.phoneConfirmationNumber
            // Limits the field to CODE_LENGTH characters (4). Longer pasted text is cut to fit
            // rather than rejected.
            loginConfirmSmsText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            loginConfirmSmsText.bindTo(data.code)

            // Resend button is shown only for SMS once the delay has run out; the timer only while it runs
            fun updateResendButtons() {
                // Worked cases: SMS type with a delay of 0 shows the button and hides the timer.
                // SMS type with a delay of 30 hides the button and shows the timer. Any other type
                // hides both.
                val delay = data.resendDelay.value
                loginConfirmSmsResendButton.isVisible =
                    data.type.value == ConfirmType.TYPE_SMS && delay <= 0
                loginConfirmSmsResendTimer.isGone =
                    data.type.value != ConfirmType.TYPE_SMS || delay <= 0
            }

            fun updateResendError() {
                loginConfirmSmsResendError.isVisible =
                    data.type.value == ConfirmType.TYPE_SMS && data.resendError.value.isNotBlank()
            }

            with(data) {
                val state = Lifecycle.State.RESUMED
                val fragment = this@LoginConfirmFragment
                viewScope.launch { collectSmsText(code, state, binding) }
                // The two local updaters are passed in because both visibilities depend on type as
                // well as on their own flow, so a type change must recompute them.
                viewScope.launch { collectConfirmType(type.filterNotNull(), state, binding, fragment, ::updateResendButtons, ::updateResendError) }
                viewScope.launch { collectHelperText(email, state, binding, fragment) }
                viewScope.launch { collectSmsLayoutError(codeError, fragment, state, binding) }
                viewScope.launch { collectResendDelay(resendDelay, fragment, state, binding, fragment, ::updateResendButtons) }
                viewScope.launch { collectResendError(resendError, fragment, state, binding, ::updateResendError) }
                viewScope.launch {
                    eventSignUpCompleted.collectSignUpCompleted(fragment, state) {
                        navigateAfterLoginConfirm(fragment, { credentials.formattedLogin }, it)
                    }
                }
                viewScope.launch { eventResetPasswordAllowed.collectResetPasswordAllowed(fragment, state) { credentials } }
            }
            // For password reset, the first code is requested automatically with its timer
            // running. This runs on every view creation, while sign-up sends nothing from here.
            if (data.confirmTarget == TARGET_RESET_PASSWORD) {
                data.resendCode(startTimer = true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        with(data) {
            resumeConfirmationAwait()
            resumeResendCodeTimer()
        }
    }

    // Pausing happens before super.onPause, in the reverse order of onResume, so the timer stops
    // before the confirmation wait does.
    override fun onPause() {
        with(data) {
            pauseResendCodeTimer()
            pauseConfirmationAwait()
        }
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // The retriever is restarted on each start before the receiver is registered. Codes
        // arriving while the fragment is stopped are not delivered to this receiver.
        SmsRetrieverHelper.startSmsRetriever()
        SmsRetrieverHelper.registerCodeReceiver(smsReceiver)
    }

    override fun onStop() {
        super.onStop()
        SmsRetrieverHelper.unregisterCodeReceiver(smsReceiver)
    }

    // Opens the dialer with the number filled in, without placing a call. If the number is null or
    // blank, or the fragment has no activity, nothing happens.
    private fun startPhoneIntentIfPossible() {
        (data.authConfig.phoneConfirmationNumber.takeIf { !it.isNullOrBlank() })?.let {
            activity?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")))
        }
    }

    private companion object {
        const val CODE_LENGTH = 4
        const val CLICK_DEBOUNCE_MS = 400L
    }

}
