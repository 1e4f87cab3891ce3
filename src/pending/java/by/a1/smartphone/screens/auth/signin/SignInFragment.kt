package by.a1.smartphone.screens.auth.signin

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import by.a1.common.api.auth.AuthUtils
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.api.auth.config.AuthConfigItem.LoginFormType.EXPLICIT
import by.a1.common.api.auth.config.AuthConfigItem.LoginFormType.IMPLICIT
import by.a1.common.api.auth.config.AuthConfigItem.LoginFormType.SOCIAL_ONLY
import by.a1.common.api.auth.config.SocialType
import by.a1.common.viewmodels.SignInViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentSignInBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.screens.auth.logincheck.UnknownLoginDialogFragment
import by.a1.smartphone.util.SMSBroadcastReceiver
import by.a1.smartphone.util.SmsRetrieverHelper
import by.a1.smartphone.util.view.showDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.setOnClickWithDoubleCheck
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.phoneformat.PhoneFormatHelper
import kotlinx.coroutines.flow.StateFlow

@Deprecated("John Sample")
class SignInFragment : FragmentWithTwoWayBinding<FragmentSignInBinding, SignInViewModel>(FragmentSignInBinding::inflate, SignInViewModel::class, { bundle ->
    val args = SignInFragmentArgs.fromBundle(bundle)
    /**
     * The factory lambda's receiver is cast to SignInFragment to reach its launcher, and a missing
     * login argument becomes an empty string.
     */
    SignInViewModel((this as SignInFragment).smartLockLauncher, args.login ?: "")
}), UnknownLoginDialogFragment.OnDialogResult {

    override fun getToolbar(): Toolbar? {
        return binding.signInToolbar
    }

    override val loading: StateFlow<Boolean>
        get() = data.loading


    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)
    internal val phoneHelper: PhoneFormatHelper by lazy { PhoneFormatHelper(requireContext()) }

    internal var bottomNavVisibilityWasRest = false

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        with(binding) {
            // Bottom navigation stays disabled on this screen and is reset in onNavigationBack.
            activity?.mainViewModel?.disableBottomNav()

            signInPasswordText.bindTo(data.code)
            // Returning false for other IME actions leaves them unconsumed, so the keyboard's
            // default handling still runs.
            signInPasswordText.setOnEditorActionListener { _, id, _ ->
                if (id == EditorInfo.IME_ACTION_DONE) {
                    data.signInByPassword()
                } else {
                    false
                }
            }
            signInForgotPassword.setOnClickWithDoubleCheck { data.onForgotPasswordClick() }
            signInFacebook.setOnClickWithDoubleCheck { data.onLoginWithFacebookClick() }
            signInVk.setOnClickWithDoubleCheck { data.onLoginWithVkClick() }
            signInOk.setOnClickWithDoubleCheck { data.onLoginWithOkClick() }
            signInRegister.setOnClickWithDoubleCheck { data.onSignUpClick() }
            signInSubmit.setOnClickWithDoubleCheck { data.onLoginClick() }

            signInMsisdn.setOnClickWithDoubleCheck { data.onMsisdnClick() }

            // Errors stay hidden while the field has focus and show once it loses focus. Each
            // focus change also rechecks the user's availability.
            signInLoginText.setOnFocusChangeListener { _, hasFocus ->
                data.setLoginErrorEnabled(!hasFocus)
                signInLoginText.text?.let { data.updateUserAvailability(it.toString(), false) }
            }

            // This rechecks availability using the login field's text, not the password's.
            signInPasswordText.setOnFocusChangeListener { _, hasFocus ->
                data.setPasswordErrorEnabled(!hasFocus)
                signInLoginText.text?.let { data.updateUserAvailability(it.toString(), false) }
            }

            signInOperatorText.movementMethod = LinkMovementMethod.getInstance()

            signInLoginLayout.hint = data.loginHint
            signInLoginText.inputType = data.loginInputType
            // Login and password fields exist only for EXPLICIT and IMPLICIT forms. SOCIAL_ONLY
            // hides them.
            signInLoginLayout.isVisible = data.authConfig.loginFormType.let { listOf(EXPLICIT, IMPLICIT).contains(it) }
            signInPasswordLayout.hint = string(R.string.password_with_n_symbols, data.authConfig.passwordMinLength)
            signInPasswordLayout.isVisible = data.authConfig.loginFormType.let { listOf(EXPLICIT, IMPLICIT).contains(it) }
            signInForgotPassword.isVisible = data.authConfig.loginFormType.let { listOf(EXPLICIT, IMPLICIT).contains(it) }
            signInSubmit.isVisible = data.authConfig.loginFormType.let { listOf(EXPLICIT, IMPLICIT).contains(it) }
            signInOnlySocial.isVisible = data.authConfig.loginFormType == SOCIAL_ONLY
            signInFacebook.isVisible = data.authConfig.socialAuth.contains(SocialType.FACEBOOK)
            signInVk.isVisible = data.authConfig.socialAuth.contains(SocialType.VK)
            signInOk.isVisible = data.authConfig.socialAuth.contains(SocialType.ODNOKLASSNIKI)
            signInRegister.isVisible = data.authConfig.loginFormType == EXPLICIT

            // This reads the isVisible values set above, so it must stay after them. The "or"
            // caption shows only when a login form is present and at least one social or register
            // button is visible.
            signInOrCaption.isVisible = data.authConfig.loginFormType != SOCIAL_ONLY &&
                    listOf(signInFacebook, signInVk, signInOk, signInRegister).any { it.isVisible }
            // The custom text is only shown for the explicit login form, otherwise the license text is used
            val customLicenseText: String? = data.authConfig.authCustomText.takeIf { data.authConfig.loginFormType == EXPLICIT && it.isNotBlank() }
            // The license text may be null too. The view below is then hidden.
            val licenseText = customLicenseText ?: data.authConfig.licenseText

            signInOperatorText.isVisible = !licenseText.isNullOrBlank()
            signInOperatorText.text = HtmlCompat.fromHtml(licenseText.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }

    // Priority order: countdown text while the timer runs, then the "forgot password" question for
    // EXPLICIT forms, then the prompt for the configured login field type.
    private val forgotPasswordText: String
        get() = data.countDownTimer.value?.let { string(R.string.get_password_after, it) }
                ?: string(R.string.forgot_your_password_question).takeIf { data.authConfig.loginFormType == EXPLICIT }
                ?: AuthUtils.getPasswordPrompt(data.authConfig.loginFieldType)


    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            signInLoginText.bindTo(data.login)
            signInPasswordText.bindTo(data.password)

            val collectLoginError: () -> TextInputLayout = {
                signInLoginLayout.apply {
                    error = data.loginError.value
                    // The error shows only when the error is enabled and the message is not blank.
                    isErrorEnabled = data.loginErrorEnabled.value && !data.loginError.value.isNullOrBlank()
                }
            }
            val collectPasswordError: () -> TextInputLayout = {
                signInPasswordLayout.apply {
                    error = data.passwordError.value
                    isErrorEnabled = data.passwordErrorEnabled.value && !data.passwordError.value.isNullOrBlank()
                }
            }
            collectWhenResumed(data.msisdn) {
                signInMsisdn.isVisible = it != null
            }
            val collectForgotPassword: () -> Unit = {
                signInForgotPassword.isEnabled = if (data.authConfig.loginFormType == IMPLICIT) {
                    data.hasAvailabilityAndLoginAndPassword(false) && data.countDownTimer.value == null
                } else {
                    true
                }
                signInForgotPassword.text = forgotPasswordText
            }
            // Forgot-password state depends on the same inputs as submit, so every submit refresh
            // also refreshes it.
            val collectSubmit: () -> Unit = {
                signInSubmit.isEnabled = data.hasAvailabilityAndLoginAndPassword()
                collectForgotPassword()
            }
            // These calls render the current state once before any collector fires.
            collectLoginError()
            collectPasswordError()
            collectSubmit()

            collectWhenResumed(data.userAvailability) { collectSubmit() }
            collectWhenResumed(loading) { collectSubmit() }
            collectWhenResumed(data.login) { collectSubmit() }
            collectWhenResumed(data.password) { collectSubmit() }
            collectWhenResumed(data.loginError) { collectLoginError() }
            collectWhenResumed(data.loginErrorEnabled) { collectLoginError() }
            collectWhenResumed(data.passwordError) { collectPasswordError() }
            collectWhenResumed(data.passwordErrorEnabled) { collectPasswordError() }
            collectWhenResumed(data.submitError) {
                // A null error is skipped, so no empty snackbar appears.
                Snackbar.make(root, it?.userFriendlyMessage ?: return@collectWhenResumed, Snackbar.LENGTH_LONG).show()
            }
            collectWhenResumed(data.eventAuthCompleted) {
                // Inclusive pop, so the sign-in screen itself also leaves the back stack.
                findNavController().popBackStack(R.id.signInFragment, true)
            }
            collectWhenResumed(data.eventShowConfirmation) {
                it ?: return@collectWhenResumed
                findNavController().navigate(SignInFragmentDirections.actionSignInFragmentToConfirmationFragment(it.msisdn, it.login, it.sessionToken, it.confirmationTO))
            }
            // The unknown-login dialog is never shown for IMPLICIT forms.
            if (data.authConfig.loginFormType != IMPLICIT) {
                collectWhenResumed(data.eventUnknownLogin) {
                    showUnknownLoginDialog(it?.value)
                }
            }
            collectWhenResumed(data.countDownTimer) { collectForgotPassword() }
        }
    }

    override fun onNavigationBack() {
        super.onNavigationBack()
        activity?.mainViewModel?.resetBottomNavVisibility()
    }

    internal fun showUnknownLoginDialog(label: CharSequence?) {
        showDialog(UnknownLoginDialogFragment.newInstance(label), "TAG_UNKNOWN_LOGIN")
    }

    override fun onSignUp(dialog: UnknownLoginDialogFragment) {
        dialog.dismiss()
        findNavController().navigate(SignInFragmentDirections.actionSignInToSignUp(data.login.value))
    }

    private val smsReceiver = object : SMSBroadcastReceiver() {
        override fun codeReceived(code: String) {
            data.applyCode(code)
        }
    }

    override fun onStart() {
        super.onStart()
        SmsRetrieverHelper.startSmsRetriever()
        // The receiver is registered only between onStart and onStop, so codes that arrive while
        // the fragment is stopped are not applied.
        SmsRetrieverHelper.registerCodeReceiver(smsReceiver)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering must pair with the registration in onStart, or the receiver outlives the
        // visible screen.
        SmsRetrieverHelper.unregisterCodeReceiver(smsReceiver)
    }
}
