package com.talnemex.smartphone.screens.auth.signin

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.kotlin.extensions.view.coloredText
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckTarget
import kotlinx.coroutines.flow.MutableStateFlow
import resources.StringResources

class SignInFragment : AuthChildFragment() {

    override fun onViewLifecycleCreated(savedInstanceState: Bundle?) {
        super.onViewLifecycleCreated(savedInstanceState)
        with(binding) {
            login.editText?.bindTextTo(viewModel.login)

            sendPasswordAction.setOnThrottledClickListener {
                val loginValue = viewModel.login.value
                AnalyticsTracker.send(Analytics.resetPasswordEvent())
                // The implicit form resets in place. Other forms pass the current login to the
                // login-check screen.
                if (viewModel.authConfig.loginFormType == AuthConfigItem.LoginFormType.IMPLICIT) {
                    viewModel.sendPassword()
                } else {
                    findNavController().navigate(
                        SignInFragmentDirections.actionSignInToLoginCheck(
                            LoginCheckTarget.TARGET_RESET_PASSWORD,
                            loginValue
                        )
                    )
                }
            }
            socialFacebook.setOnThrottledClickListener {
                findNavController().navigate(SignInFragmentDirections.actionSignInToSocialAuth(SocialType.FACEBOOK))
            }
            socialVk.setOnThrottledClickListener {
                findNavController().navigate(SignInFragmentDirections.actionSignInToSocialAuth(SocialType.VK))
            }
            socialOk.setOnThrottledClickListener {
                findNavController().navigate(SignInFragmentDirections.actionSignInToSocialAuth(SocialType.ODNOKLASSNIKI))
            }
            authSecondaryActionLabel.setOnThrottledClickListener {
                val loginValue = viewModel.login.value
                findNavController().navigate(SignInFragmentDirections.actionSignInToSignUp(loginValue))
            }
            signIn.setOnThrottledClickListener {
                viewModel.signIn()
            }
            submitLoginCheck.setOnThrottledClickListener {
                viewModel.submitLoginCheck()
            }

            password.editText?.bindTextTo(viewModel.password)
            recoveryCode.editText?.bindTextTo(viewModel.recoveryCode)

            val updateSendPasswordButtonState = {
                sendPasswordAction.isEnabled =
                    if (viewModel.authConfig.loginFormType == AuthConfigItem.LoginFormType.IMPLICIT) {
                        // In the implicit form the button sends the password directly. It stays
                        // disabled while loginRequestFlow holds a value.
                        viewModel.hasAvailabilityAndLoginAndPassword(false) &&
                                viewModel.loginRequestFlow.value == null
                    } else {
                        // Otherwise the button only navigates to the login check, so it is always
                        // enabled.
                        true
                    }
                sendPasswordAction.text = getPasswordPrompt()
            }
            val onLoadingOrAvailabilityOrLoginOrPasswordChanged = {
                signIn.isEnabled = viewModel.hasAvailabilityAndLoginAndPassword()
                updateSendPasswordButtonState()
            }
            val onLoginErrorChanged = {
                login.apply {
                    error = viewModel.loginError.value
                    // The text is always assigned, but the error is shown only for an enabled
                    // field with a non-blank message.
                    isErrorEnabled = viewModel.loginEnabled.value && !viewModel.loginError.value.isNullOrBlank()
                }
            }
            val onPasswordErrorChanged = {
                password.apply {
                    error = viewModel.passwordError.value
                    isErrorEnabled = viewModel.passwordEnabled.value && !viewModel.passwordError.value.isNullOrBlank()
                }
            }

            viewModel.msisdnData.collectWhenResumed { dto ->
                signInMsisdn.isVisible = dto != null
                signInMsisdn.text = coloredText(StringResources.signInMsisdnTitle) +
                        dto?.msisdn?.let { "\n" + phoneFormatHelper.format(it) }.orEmpty()
            }
            viewModel.loginError.collectWhenResumed { onLoginErrorChanged() }
            viewModel.passwordError.collectWhenResumed { onPasswordErrorChanged() }
            // Login and password share one handler because the sign-in state depends on both.
            viewModel.login.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            viewModel.password.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
        }
    }

    // Pushes the edited text into the flow only when it differs from the current value.
    private inline fun EditText.bindTextTo(flow: MutableStateFlow<String?>) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable?.toString() ?: ""
                // Comparing before writing skips emissions that would not change the value. A null
                // flow value differs from "", so the first empty edit stores "".
                if (flow.value?.toString() != text) {
                    flow.value = text
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // Ignores clicks that follow the previous accepted click too quickly.
    private inline fun View.setOnThrottledClickListener(crossinline onClick: () -> Unit) {
        // Each view keeps its own timestamp, and it starts at 0, so throttling never spans two
        // buttons.
        var lastClickTime = 0L
        setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_THROTTLE_MS) {
                return@setOnClickListener
            }
            // Only accepted clicks move the timestamp. With a click every 300 ms, the clicks at 0
            // and 600 run and the one at 300 is dropped.
            lastClickTime = SystemClock.elapsedRealtime()
            onClick()
        }
    }

    companion object {
        private const val CLICK_THROTTLE_MS = 400L
    }
}
