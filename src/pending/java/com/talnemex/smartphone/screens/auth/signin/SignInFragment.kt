/*
 * Runs the sign-in screen: it builds its view model from the navigation arguments, lays the form
 * out from the auth configuration, and turns button taps into view-model calls or navigation to
 * sign-up, login check and social auth. The layout and listeners are set in initializeView, while
 * the text bindings and flow collectors are set in the two onViewLifecycleCreated overloads.
 * Loading, login, password, error, countdown and phone-number flows are collected only while the
 * fragment is resumed, and each one updates enabled states, error texts and the submit caption.
 * Incoming SMS codes reach the view model through a listener that is registered and removed in
 * step with the fragment.
 */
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
import android.text.method.LinkMovementMethod
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.config.AuthConfigItem.LoginFormType
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.kotlin.extensions.view.stringFormatted
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.smartphone.databinding.FragmentSignInBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckDialog
import com.talnemex.smartphone.util.SmsCodeListener
import com.talnemex.smartphone.util.SmsRetrieverHelper
import com.talnemex.smartphone.util.view.showDialog
import kotlinx.coroutines.flow.StateFlow
import toothpick.ktp.KTP

class SignInFragment :
    FragmentWithTwoWayBinding<FragmentSignInBinding, SignInViewModel>(
        FragmentSignInBinding::inflate,
        SignInViewModel::class,
        { bundle ->
            val args = SignInFragmentArgs.fromBundle(bundle)
            /**
             * The factory lambda's receiver is cast to this fragment to reach its launcher, so the
             * cast throws for any other receiver; a null login argument becomes an empty string,
             * and the view model gets a Toothpick subscope opened under the root scope.
             */
            SignInViewModel(
                (this as SignInFragment).smartLockLauncher,
                args.login ?: "",
                KTP.openRootScope().openSubScope(SignInViewModel::class.java)
            )
        }
    ),
    LoginCheckDialog.LoginCheckListener {
    // Created with the fragment itself while the fragment is being constructed, so it already
    // exists when the view-model factory reads it.
    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    private val phoneHelper by lazy {
        // Lazy because requireContext throws before the fragment is attached; the helper is first
        // needed when a phone number arrives in msisdnData.
        PhoneFormatHelper(requireContext())
    }

    // Caption for the submit button: resend countdown, sign-in text or the prompt for the login field type.
    private fun getPasswordPrompt(): String? {
        // The first non-null value wins: a countdown of 30 gives the formatted resend text, no
        // countdown with an EXPLICIT form gives the sign-in text, and any other form type falls
        // through to the field-type prompt.
        val resendSeconds = viewModel.sendPasswordCountdown.value
        var passwordPrompt =
            if (resendSeconds != null) stringFormatted(StringResources.sendPasswordAgainIn, resendSeconds) else null
        if (passwordPrompt == null) {
            passwordPrompt = string(StringResources.signIn)
            // The sign-in caption applies only to EXPLICIT forms and is dropped for the others.
            if (viewModel.authConfig.loginFormType != LoginFormType.EXPLICIT) {
                passwordPrompt = null
            }
        }
        if (passwordPrompt == null) {
            passwordPrompt = AuthUtils.getPasswordPrompt(viewModel.authConfig.loginFieldType)
        }
        return passwordPrompt
    }

    // The view model's loading flow acts as the busy flag that disables inputs and the submit
    // button below.
    override val visibilityFlow: StateFlow<Boolean> get() = viewModel.loading
    override val toolbar: Toolbar? get() = binding.signInToolbar

    override fun onLoginCheckConfirmed(dialog: LoginCheckDialog) {
        dialog.p2()
        val value = viewModel.login.value
        // Opens sign-up with whatever login the user has typed so far.
        findNavController().navigate(SignInFragmentDirections.actionSignInToSignUp(value))
    }

    override fun i1() {
        super.i1()
        // The retriever is started before the listener is added, so a code that arrives right away
        // still has a receiver.
        SmsRetrieverHelper.start()
        SmsRetrieverHelper.addListener(smsCodeListener)
    }

    override fun j1() {
        super.j1()
        // Removing the listener stops SMS codes from reaching the view model while the fragment is
        // past this step.
        SmsRetrieverHelper.removeListener(smsCodeListener)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        binding.apply {
            signInPasswordText.bindTo(viewModel.passwordText)
            // The action is consumed only for IME_ACTION_DONE, and only if submit returns true;
            // because of short-circuiting, submit is never called for other actions.
            signInPasswordText.setOnEditorActionListener { _, actionId, _ ->
                actionId == EditorInfo.IME_ACTION_DONE &&
                    viewModel.submit()
            }

            // Each click listener ignores repeated clicks that come within the double-tap timeout.
            var forgotPasswordClickTime = 0L
            signInForgotPassword.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                // The stamp moves only on an accepted click: with a 300 ms timeout, clicks at 1000
                // and 1200 ms leave the second one ignored, and a click at 1301 ms is accepted.
                if (now - forgotPasswordClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    forgotPasswordClickTime = now
                    viewModel.resetPassword()
                }
            }
            var facebookClickTime = 0L
            signInFacebook.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - facebookClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    facebookClickTime = now
                    viewModel.signInWithSocial(SocialType.FACEBOOK)
                }
            }
            var vkClickTime = 0L
            signInVk.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - vkClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    vkClickTime = now
                    viewModel.signInWithSocial(SocialType.VK)
                }
            }
            var okClickTime = 0L
            signInOk.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - okClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    okClickTime = now
                    viewModel.signInWithSocial(SocialType.ODNOKLASSNIKI)
                }
            }
            var registerClickTime = 0L
            signInRegister.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - registerClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    registerClickTime = now
                    viewModel.register()
                }
            }
            var submitClickTime = 0L
            signInSubmit.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - submitClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    submitClickTime = now
                    viewModel.submit()
                }
            }
            var msisdnClickTime = 0L
            signInMsisdn.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - msisdnClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    msisdnClickTime = now
                    viewModel.signInByMsisdn()
                }
            }

            // Validation is switched off while the login field has focus and back on when it loses
            // focus, and the current login text is re-checked each time.
            signInLoginText.setOnFocusChangeListener { _, hasFocus ->
                viewModel.setLoginValidationEnabled(!hasFocus)
                signInLoginText.text?.let {
                    viewModel.checkLogin(it.toString(), false)
                }
            }
            // Focus on the password field toggles password validation, and the login text is
            // re-checked here as well.
            signInPasswordText.setOnFocusChangeListener { _, hasFocus ->
                viewModel.setPasswordValidationEnabled(!hasFocus)
                signInLoginText.text?.let {
                    viewModel.checkLogin(it.toString(), false)
                }
            }

            // Without this movement method, links in the HTML set below would not respond to taps.
            signInOperatorText.movementMethod = LinkMovementMethod.getInstance()

            signInLoginLayout.hint = viewModel.loginHint
            signInLoginText.inputType = viewModel.loginInputType
            // Login, password, forgot-password and submit share one rule: they are visible for
            // EXPLICIT and IMPLICIT forms and hidden for every other form type.
            signInLoginLayout.isVisible =
                viewModel.authConfig.loginFormType in listOf(
                    LoginFormType.EXPLICIT,
                    LoginFormType.IMPLICIT
                )
            // The hint states the configured minimum password length.
            signInPasswordLayout.hint =
                stringFormatted(StringResources.passwordMinLengthHint, viewModel.authConfig.passwordMinLength)
            signInPasswordLayout.isVisible =
                viewModel.authConfig.loginFormType in listOf(
                    LoginFormType.EXPLICIT,
                    LoginFormType.IMPLICIT
                )
            signInForgotPassword.isVisible =
                viewModel.authConfig.loginFormType in listOf(
                    LoginFormType.EXPLICIT,
                    LoginFormType.IMPLICIT
                )
            signInSubmit.isVisible =
                viewModel.authConfig.loginFormType in listOf(
                    LoginFormType.EXPLICIT,
                    LoginFormType.IMPLICIT
                )
            signInOnlySocial.isVisible = viewModel.authConfig.loginFormType == LoginFormType.SOCIAL_ONLY
            signInFacebook.isVisible = viewModel.authConfig.socialAuth.contains(SocialType.FACEBOOK)
            signInVk.isVisible = viewModel.authConfig.socialAuth.contains(SocialType.VK)
            signInOk.isVisible = viewModel.authConfig.socialAuth.contains(SocialType.ODNOKLASSNIKI)
            // Registration is offered only on EXPLICIT forms.
            signInRegister.isVisible = viewModel.authConfig.loginFormType == LoginFormType.EXPLICIT

            // Must come after the visibility assignments above because it reads them; the caption
            // appears only when the form is not SOCIAL_ONLY and at least one of the four buttons
            // is shown.
            signInOrCaption.isVisible =
                viewModel.authConfig.loginFormType != LoginFormType.SOCIAL_ONLY &&
                    listOf(
                        signInFacebook,
                        signInVk,
                        signInOk,
                        signInRegister
                    ).any { it.isVisible }
            // The custom text is used only on an EXPLICIT form when it is non-blank; for example,
            // an IMPLICIT form with custom text still shows licenseText.
            val licenseText = (viewModel.authConfig.authCustomText.takeIf {
                viewModel.authConfig.loginFormType == LoginFormType.EXPLICIT && it.isNotBlank()
            }) ?: viewModel.authConfig.licenseText
            // A blank text hides the operator line entirely.
            signInOperatorText.isVisible = licenseText.isNotBlank()
            signInOperatorText.text = HtmlCompat.fromHtml(licenseText, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        with(binding) {
            signInLoginText.bindTo(viewModel.login)
            signInPasswordText.bindTo(viewModel.password)

            fun onLoginErrorChanged() {
                // takeIf yields null while the error is not meant to be visible, which clears any
                // error already on the layout.
                signInLoginLayout.error =
                    viewModel.loginError.value.takeIf { viewModel.loginErrorVisible.value }
            }

            fun onPasswordErrorChanged() {
                signInPasswordLayout.error =
                    viewModel.passwordError.value.takeIf { viewModel.passwordErrorVisible.value }
            }

            viewModel.msisdnData.collectWhenResumed { msisdnData ->
                signInMsisdn.isVisible = msisdnData != null
            }

            fun updateSendPasswordButtonState() {
                signInSubmit.text = getPasswordPrompt()
                // The button stays disabled while loading or while a resend countdown is running.
                signInSubmit.isEnabled =
                    !visibilityFlow.value && viewModel.sendPasswordCountdown.value == null
            }

            fun onLoadingOrAvailabilityOrLoginOrPasswordChanged() {
                val isLoading = visibilityFlow.value
                signInLoginText.isEnabled = !isLoading
                signInPasswordText.isEnabled = !isLoading
                updateSendPasswordButtonState()
            }

            // The collectors below fire only while resumed, so these direct calls make the views
            // match the current state straight away.
            onLoginErrorChanged()
            onPasswordErrorChanged()
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()

            // Availability, loading, login and password changes all feed one refresh of the
            // enabled states and the caption.
            viewModel.userAvailability.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            visibilityFlow.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            viewModel.login.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            viewModel.password.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }

            viewModel.loginError.collectWhenResumed { onLoginErrorChanged() }
            viewModel.loginErrorVisible.collectWhenResumed { onLoginErrorChanged() }

            viewModel.passwordError.collectWhenResumed { onPasswordErrorChanged() }
            viewModel.passwordErrorVisible.collectWhenResumed { onPasswordErrorChanged() }

            viewModel.loginHelperText.collectWhenResumed {
                signInLoginLayout.helperText = it
            }

            viewModel.passwordSent.collectWhenResumed {
                // Each sent password restarts the retriever so the SMS that follows can be read.
                SmsRetrieverHelper.start()
            }

            viewModel.signInCompleted.collectWhenResumed {
                // A completed sign-in leaves the screen by popping it off the back stack.
                findNavController().popBackStack()
            }

            viewModel.credentialsToSave.collectWhenResumed {
                smartLockLauncher.saveCredentials(it)
            }

            // IMPLICIT forms never show the unknown-login dialog; the other form types show it for
            // each emitted message.
            if (viewModel.authConfig.loginFormType != LoginFormType.IMPLICIT) {
                viewModel.unknownLogin.collectWhenResumed {
                    showLoginCheckError(it)
                }
            }

            viewModel.sendPasswordCountdown.collectWhenResumed { updateSendPasswordButtonState() }
        }
    }

    private fun showLoginCheckError(message: CharSequence) {
        // The fixed tag identifies the unknown-login dialog in the fragment manager.
        showDialog(
            LoginCheckDialog.newInstance(message),
            "TAG_UNKNOWN_LOGIN"
        )
    }

    // The code is forwarded unchanged; viewModel is read only when a code arrives, not when this
    // property is initialised.
    private val smsCodeListener = SmsCodeListener { code -> viewModel.onSmsCodeReceived(code) }

    override fun onViewLifecycleCreated(savedInstanceState: Bundle?) {
        // This overload binds a second set of views, and its collectors run alongside those
        // registered in the overload without a Bundle.
        super.onViewLifecycleCreated(savedInstanceState)
        with(binding) {
            login.editText?.bindTextTo(viewModel.login)

            sendPasswordAction.setOnThrottledClickListener {
                val loginValue = viewModel.login.value
                // The reset-password event is sent on every accepted tap, before the branch is
                // chosen.
                AnalyticsTracker.send(Analytics.resetPasswordEvent())
                // IMPLICIT forms request a password in place; the others first go through the
                // login check with the reset-password target and the current login.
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
                // Each social button opens the social-auth screen for its network instead of
                // calling the view model directly.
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
                // Passes the typed login on to sign-up, as the login-check confirmation does.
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

            // On IMPLICIT forms the button needs availability, login and password (checked with
            // the false flag) and no pending login request; on the other form types it is always
            // enabled.
            val updateSendPasswordButtonState = {
                sendPasswordAction.isEnabled =
                    if (viewModel.authConfig.loginFormType == AuthConfigItem.LoginFormType.IMPLICIT) {
                        viewModel.hasAvailabilityAndLoginAndPassword(false) &&
                                viewModel.loginRequestFlow.value == null
                    } else {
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
                    // The error text is always assigned, but it shows only while the field is
                    // enabled and the text is not blank.
                    error = viewModel.loginError.value
                    isErrorEnabled = viewModel.loginEnabled.value && !viewModel.loginError.value.isNullOrBlank()
                }
            }
            val onPasswordErrorChanged = {
                password.apply {
                    // Same rule as the login error, using the password's enabled flag and error
                    // text.
                    error = viewModel.passwordError.value
                    isErrorEnabled = viewModel.passwordEnabled.value && !viewModel.passwordError.value.isNullOrBlank()
                }
            }

            viewModel.msisdnData.collectWhenResumed { dto ->
                signInMsisdn.isVisible = dto != null
                // A DTO with a number gives two lines, the title and then the formatted number; a
                // DTO without one gives only the title, and a null DTO hides the button.
                signInMsisdn.text = coloredText(StringResources.signInMsisdnTitle) +
                        dto?.msisdn?.let { "\n" + phoneHelper.format(it) }.orEmpty()
            }
            viewModel.loginError.collectWhenResumed { onLoginErrorChanged() }
            viewModel.passwordError.collectWhenResumed { onPasswordErrorChanged() }
            viewModel.login.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            viewModel.password.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
        }
    }

    // Pushes the edited text into the flow only when it differs from the current value.
    private inline fun EditText.bindTextTo(flow: MutableStateFlow<String?>) {
        // A null editable counts as an empty string, so a flow holding null becomes "" on the
        // first edit of an empty field; equal text leaves the flow as it is.
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable?.toString() ?: ""
                if (flow.value?.toString() != text) {
                    flow.value = text
                }
            }

            // Only afterTextChanged is needed, so the other two callbacks stay empty.
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // Ignores clicks that follow the previous accepted click too quickly.
    private inline fun View.setOnThrottledClickListener(crossinline onClick: () -> Unit) {
        // Each view gets its own timestamp, held in the listener closure, and it starts at zero so
        // the first tap goes through.
        var lastClickTime = 0L
        setOnClickListener {
            // The check is strict: with 400 ms, taps at 1000 and 1300 ms drop the second, while a
            // tap at 1400 ms is accepted.
            if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_THROTTLE_MS) {
                return@setOnClickListener
            }
            // The time is read again here, and only accepted taps restart the throttle window.
            lastClickTime = SystemClock.elapsedRealtime()
            onClick()
        }
    }

    companion object {
        /**
         * Minimum gap between accepted taps for the throttled listeners, separate from the
         * double-tap timeout used in initializeView.
         */
        private const val CLICK_THROTTLE_MS = 400L
    }
}
