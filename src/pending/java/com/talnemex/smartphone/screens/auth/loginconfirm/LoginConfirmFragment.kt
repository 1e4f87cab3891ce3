/*
 * Runs the confirmation step of sign-up or password reset. It builds its view model from bundle
 * arguments and a Toothpick subscope, wires the buttons and the code field to view model calls,
 * and mirrors view model flows into widget visibility and text. The code field and
 * `viewModel.smsCode` are synced both ways, with equality checks stopping a feedback loop.
 * Lifecycle hooks come in pairs: `onStart` registers the SMS listener and `onStop` unregisters it,
 * while `onPause` cancels the timers that `onResume` resumes. A sign-in success shows a toast and
 * routes to login, and a submitted code opens the reset-password page.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import routing.AuthRouter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.talnemex.kotlin.extensions.view.resourceString
import com.talnemex.smartphone.databinding.FragmentLoginConfirmBinding
import com.talnemex.smartphone.screens.auth.BaseAuthFragment
import com.talnemex.smartphone.util.SmsCodeListener
import com.talnemex.smartphone.util.SmsRetrieverHelper
import kotlinx.coroutines.flow.StateFlow
import resources.StringResources
import toothpick.ktp.KTP

class LoginConfirmFragment : BaseAuthFragment<FragmentLoginConfirmBinding, LoginConfirmViewModel>(
    FragmentLoginConfirmBinding::inflate,
    LoginConfirmViewModel::class,
    { bundle ->
        val args = CardsArgs.fromBundle(bundle)
        LoginConfirmViewModel(args.target, args.credentials,
            KTP.openRootScope().openSubScope(LoginConfirmViewModel::class.java)
        )
    }
) {
    override val toolbar: Toolbar
        get() = binding.loginConfirmToolbar

    override fun isDirty(): Boolean = true

    override fun onPause() {
        // Both timers are cancelled before `super.onPause()`, and `onResume` resumes them, so they
        // only run while the screen is in the foreground.
        with(viewModel) {
            cancelSmsTimer()
            cancelCallTimer()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeConfirmationAwait()
        viewModel.resumeResendCodeTimer()
    }

    override val visibilityFlow: StateFlow<Boolean>
        get() = viewModel.loadingFlow

    override fun onStart() {
        super.onStart()
        // Retrieval starts before the receiver is registered. `onStop` unregisters the same
        // `smsCodeListener` instance, which is one field for the fragment's whole lifetime.
        SmsRetrieverHelper.startSmsRetriever()
        SmsRetrieverHelper.registerSmsReceiver(smsCodeListener)
    }

    override fun onStop() {
        super.onStop()
        SmsRetrieverHelper.unregisterSmsReceiver(smsCodeListener)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        with(binding) {
            loginConfirmToolbar.title = resourceString(
                when (viewModel.target) {
                    LoginConfirmTarget.TARGET_RESET_PASSWORD -> StringResources.resetPasswordConfirmTitle
                    LoginConfirmTarget.TARGET_SIGN_UP -> StringResources.signUpConfirmTitle
                }
            )

            loginConfirmCallButton.setDebouncedListener { callConfirmationNumber() }

            loginConfirmSmsText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    viewModel.confirmCode()
                } else {
                    false
                }
            }

            loginConfirmSmsResendButton.setDebouncedListener {
                viewModel.resendCode(true)
            }
            loginConfirmSmsNextButton.setDebouncedListener {
                viewModel.confirmCode()
            }

            loginConfirmPhone.text = viewModel.authConfig.phoneConfirmationNumber
            // The 4-character limit matches the enable rule for the next button further down, so
            // change both together.
            loginConfirmSmsText.filters = arrayOf(InputFilter.LengthFilter(4))
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        with(binding) {
            val smsCodeFlow = viewModel.smsCode

            loginConfirmSmsText.apply {
                // Text is replaced only when it differs as a string. Example: the user types "12",
                // the watcher writes "12" into the flow, the collector sees the field already
                // holds "12" and skips `setText`, so no loop starts.
                val setTextFromCharSequence: (CharSequence?) -> Unit = { newText ->
                    if (text?.toString() != newText?.toString()) {
                        setText(newText)
                    }
                }
                // The field is seeded before the watcher is attached, so the seed is not written
                // back into the flow.
                setTextFromCharSequence(smsCodeFlow.value)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val newText = s?.toString() ?: ""
                        // The flow is written only on a real change, which avoids redundant
                        // emissions back to the collector above.
                        if (smsCodeFlow.value != newText) {
                            smsCodeFlow.value = newText
                        }
                    }
                })

                smsCodeFlow.collectWhenResumed { smsCode ->
                    setTextFromCharSequence(smsCode)
                }
                // Next is enabled only at exactly four characters: "123" disables it and "1234"
                // enables it.
                smsCodeFlow.collectWhenResumed { smsCode ->
                    loginConfirmSmsNextButton.isEnabled = smsCode.length == 4
                }
            }

            // Reads current `.value`s, so it is called from both the `confirmType` and
            // `resendSecondsLeft` collectors. In SMS mode, 0 or fewer seconds shows the resend
            // button and more than 0 shows the timer. Any other type hides both.
            fun onTypeOrResendDelayChanged() {
                loginConfirmSmsResendButton.isVisible =
                    viewModel.confirmType.value == LoginConfirmViewModel.ConfirmType.TYPE_SMS && viewModel.resendSecondsLeft.value <= 0
                loginConfirmSmsResendTimer.isVisible =
                    viewModel.confirmType.value == LoginConfirmViewModel.ConfirmType.TYPE_SMS && viewModel.resendSecondsLeft.value > 0
            }

            // Shown only in SMS mode with a non-blank `resendError`. It is called from both the
            // `confirmType` and `resendError` collectors.
            fun onTypeOrResendErrorChanged() {
                loginConfirmSmsResendError.isVisible =
                    viewModel.confirmType.value == LoginConfirmViewModel.ConfirmType.TYPE_SMS &&
                            !viewModel.resendError.value.isBlank()
            }

            // Each of the three blocks is visible only for its matching type.
            viewModel.confirmType.collectWhenResumed { type ->
                loginConfirmSmsBlock.isVisible = type == LoginConfirmViewModel.ConfirmType.TYPE_SMS
                loginConfirmCallBlock.isVisible = type == LoginConfirmViewModel.ConfirmType.TYPE_CALLBACK
                loginConfirmLinkBlock.isVisible = type == LoginConfirmViewModel.ConfirmType.TYPE_LINK
                onTypeOrResendDelayChanged()
                onTypeOrResendErrorChanged()

                // This title depends on both `confirmType` and `isEmail`, so the `isEmail`
                // collector repeats the same choice. Keep the two copies identical. For reset,
                // link or email picks the email title; for sign-up, link picks the link-sent
                // title. The login is passed as the format argument.
                loginConfirmTitle.text = resourceString(when (viewModel.target) {
                    LoginConfirmTarget.TARGET_RESET_PASSWORD -> if (type == LoginConfirmViewModel.ConfirmType.TYPE_LINK || viewModel.isEmail.value) {
                        StringResources.emailConfirmTitle
                    } else {
                        StringResources.phoneConfirmTitle
                    }
                    LoginConfirmTarget.TARGET_SIGN_UP -> if (type == LoginConfirmViewModel.ConfirmType.TYPE_LINK) {
                        StringResources.signUpLinkSentTitle
                    } else {
                        StringResources.signUpCodeSentTitle
                    }
                }, viewModel.credentials.login)
            }

            viewModel.isEmail.collectWhenResumed { isEmail ->
                loginConfirmSmsTitle.text = resourceString(
                    if (isEmail) StringResources.emailConfirmTitle
                    else StringResources.phoneConfirmTitle
                )
                loginConfirmTitle.text = resourceString(when (viewModel.target) {
                    LoginConfirmTarget.TARGET_RESET_PASSWORD -> if (viewModel.confirmType.value == LoginConfirmViewModel.ConfirmType.TYPE_LINK ||
                        isEmail
                    ) {
                        StringResources.emailConfirmTitle
                    } else {
                        StringResources.phoneConfirmTitle
                    }
                    LoginConfirmTarget.TARGET_SIGN_UP -> if (viewModel.confirmType.value == LoginConfirmViewModel.ConfirmType.TYPE_LINK) {
                        StringResources.signUpLinkSentTitle
                    } else {
                        StringResources.signUpCodeSentTitle
                    }
                }, viewModel.credentials.login)
            }

            // A null or blank error hides the label.
            viewModel.errorMessage.collectWhenResumed { error ->
                loginConfirmSmsError.isVisible = error.isNullOrBlank().not()
                loginConfirmSmsError.text = error
            }

            // The template follows the current `isEmail` value, with `seconds` formatted by
            // `formatSeconds`. Visibility is then recomputed, because reaching 0 swaps the timer
            // for the resend button.
            viewModel.resendSecondsLeft.collectWhenResumed { seconds ->
                loginConfirmSmsResendTimer.text = resourceString(
                    if (viewModel.isEmail.value)
                        StringResources.resendEmailTimer
                    else StringResources.resendSmsTimer,
                    formatSeconds(seconds)
                )
                onTypeOrResendDelayChanged()
            }

            viewModel.resendError.collectWhenResumed {
                loginConfirmSmsResendError.text = it
                onTypeOrResendErrorChanged()
            }

            viewModel.signInSuccessFlow.collectWhenResumed {
                context?.showToast(if (viewModel.target == LoginConfirmTarget.TARGET_SIGN_UP) {
                    resourceString(StringResources.signUpSuccessMessage)
                } else {
                    resourceString(if (viewModel.credentials.login.contains("@")) {
                        StringResources.passwordChangedEmailMessage
                    } else {
                        StringResources.passwordChangedPhoneMessage
                    }, viewModel.credentials.login)
                })
                router.goLogin(viewModel.credentials)
            }

            viewModel.submittedCodeFlow.collectWhenResumed {
                // The emitted code is passed on with the login as `phone`, so the reset screen can
                // submit it.
                router.openPage(NavigationArgs.ResetPassword(
                    phone = viewModel.credentials.login,
                    smsCode = it
                ))
            }
        }

        // Only the reset-password target requests a code automatically, and it does so each time
        // this method runs. Sign-up waits for the resend button.
        if (viewModel.target == LoginConfirmTarget.TARGET_RESET_PASSWORD) {
            viewModel.resendCode(true)
        }
    }

    private val smsCodeListener = object : SmsCodeListener {
        override fun onCodeReceived(code: String) {
            viewModel.setSmsCode(code)
        }
    }

    private var resendPending = false
    // `ACTION_DIAL` opens the dialer with the number filled in rather than placing the call. A
    // blank number or a null `mainActivity` does nothing.
    private fun callConfirmationNumber() {
        val number = viewModel.authConfig.phoneConfirmationNumber
        if (number.isNotBlank()) {
            mainActivity?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        }
    }

    private suspend fun collectWhenResumed(flow: Flow<String>, minState: Lifecycle.State) {
        flow.flowWithLifecycle(lifecycle, minState).collectLatest { result ->
            AuthRouter.from(this).switchTo(
                LoginConfirmDirections.next(viewModelOf().credentials, result)
            )
        }
    }
}

/** Sets a click listener that ignores clicks coming within 400 ms of the last handled one. */
private inline fun View.setDebouncedListener(crossinline onClick: () -> Unit) {
    // Each call gets its own `lastClickTime`, so every view is debounced separately.
    var lastClickTime = 0L
    setOnClickListener {
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
            return@setOnClickListener
        }
        // The time is updated only for handled clicks, so dropped clicks don't extend the window.
        // Example: clicks at 1000 and 1300 ms run once, and a click at 1500 ms runs again because
        // 500 ≥ 400.
        lastClickTime = SystemClock.elapsedRealtime()
        onClick()
    }
}
