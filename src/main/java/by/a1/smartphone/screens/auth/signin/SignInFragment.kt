/*
 * Sign-in screen whose form is shaped by the loaded auth config: the login form type decides
 * whether the login, password, forgot-password, submit and register controls appear, and the
 * configured social types decide which social buttons show. The view-model factory lambda builds a
 * SignInViewModel from the navigation arguments and the fragment's Smart Lock launcher.
 * initializeView wires listeners and static visibility; onViewLifecycleCreated binds the two text
 * fields and re-renders errors, button states and navigation from the view model's flows while
 * resumed. Between onStart and onStop an SMS receiver copies a received code into the password
 * state.
 */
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
import by.a1.common.api.auth.config.AuthConfigItem
import by.a1.common.api.auth.config.SocialType
import by.a1.common.configs.ConfigRepository
import by.a1.common.viewmodels.SignInViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentSignInBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.screens.auth.logincheck.UnknownLoginDialogFragment
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import by.a1.smartphone.util.SMSBroadcastReceiver
import by.a1.smartphone.util.SmsRetrieverHelper
import by.a1.smartphone.util.view.showDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.phoneformat.PhoneFormatHelper
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.internal.Ref
import toothpick.ktp.KTP

@Deprecated("John Sample")
class SignInFragment : FragmentWithTwoWayBinding<FragmentSignInBinding, SignInViewModel>(FragmentSignInBinding::inflate, SignInViewModel::class, { bundle ->
    val args = SignInFragmentArgs.fromBundle(bundle)
    /**
     * The lambda's receiver is cast to this fragment to reach its Smart Lock launcher; a missing
     * login argument becomes an empty string.
     */
    SignInViewModel((this as SignInFragment).smartLockLauncher, args.login ?: "")
}), UnknownLoginDialogFragment.OnDialogResult {

    override val toolbar: Toolbar?
        get() = binding.signInToolbar

    override val loading: StateFlow<Boolean>
        get() = data.loading


    // Created as a field initializer and handed to the view model by the factory lambda above.
    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)
    internal val phoneHelper: PhoneFormatHelper by lazy { PhoneFormatHelper(requireContext()) }

    internal var bottomNavVisibilityWasRest = false

    /** The sign-in form settings of the loaded auth config. */
    internal val authConfig: AuthConfigItem by lazy { KTP.openRootScope().getInstance(ConfigRepository::class.java).authConfig }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        with(binding) {
            // Bottom navigation stays disabled while this screen is shown; onNavigationBack
            // restores it.
            activity?.mainViewModel?.disableBottomNav()

            signInPasswordText.bindTo(data.passwordState)
            // For the Done action, the result of signInByPassword(false) becomes the handled flag;
            // any other action returns false so the default editor handling runs.
            signInPasswordText.setOnEditorActionListener { _, id, _ ->
                if (id == EditorInfo.IME_ACTION_DONE) {
                    data.signInByPassword(false)
                } else {
                    false
                }
            }
            // One holder is shared by every click listener below, so a click time stored by one
            // listener is visible to all the others.
            val shareClickTime = Ref.LongRef()
            signInForgotPassword.setOnClickListener(SignInForgotPasswordClickListener(shareClickTime, this@SignInFragment))
            signInFacebook.setOnClickListener(SignInFacebookClickListener(shareClickTime, this@SignInFragment))
            signInVk.setOnClickListener(SignInVkClickListener(shareClickTime, this@SignInFragment))
            signInOk.setOnClickListener(SignInOkClickListener(shareClickTime, this@SignInFragment))
            signInRegister.setOnClickListener(SignInSignUpClickListener(shareClickTime, this@SignInFragment))
            signInSubmit.setOnClickListener(SignInPasswordClickListener(shareClickTime, this@SignInFragment))

            signInMsisdn.setOnClickListener(SignInMsisdnClickListener(shareClickTime, this@SignInFragment))

            // Validation is off while the field has focus and switches on when focus leaves; the
            // current text is pushed to the view model either way.
            signInLoginText.setOnFocusChangeListener { _, hasFocus ->
                data.setLoginValidationEnabled(!hasFocus)
                signInLoginText.text?.let { data.setLogin(it.toString(), false) }
            }

            signInPasswordText.setOnFocusChangeListener { _, hasFocus ->
                data.setPasswordValidationEnabled(!hasFocus)
                signInLoginText.text?.let { data.setLogin(it.toString(), false) }
            }

            // Lets links in the HTML license text respond to taps.
            signInOperatorText.movementMethod = LinkMovementMethod.getInstance()

            signInLoginLayout.hint = data.loginHint
            signInLoginText.inputType = data.loginInputType
            // EXPLICIT and IMPLICIT forms show the credential fields; SOCIAL_ONLY hides them and
            // shows signInOnlySocial instead.
            signInLoginLayout.isVisible = authConfig.loginFormType.let { listOf(EXPLICIT, IMPLICIT).contains(it) }
            signInPasswordLayout.hint = string(R.string.password_with_n_symbols, authConfig.passwordMinLength)
            signInPasswordLayout.isVisible = authConfig.loginFormType.let { listOf(EXPLICIT, IMPLICIT).contains(it) }
            signInForgotPassword.isVisible = authConfig.loginFormType.let { listOf(EXPLICIT, IMPLICIT).contains(it) }
            signInSubmit.isVisible = authConfig.loginFormType.let { listOf(EXPLICIT, IMPLICIT).contains(it) }
            signInOnlySocial.isVisible = authConfig.loginFormType == SOCIAL_ONLY
            signInFacebook.isVisible = authConfig.socialAuth.contains(SocialType.FACEBOOK)
            signInVk.isVisible = authConfig.socialAuth.contains(SocialType.VK)
            signInOk.isVisible = authConfig.socialAuth.contains(SocialType.ODNOKLASSNIKI)
            // Registration is offered only on the EXPLICIT form.
            signInRegister.isVisible = authConfig.loginFormType == EXPLICIT

            // Must run after the visibility of the four buttons is set above. For example, an
            // IMPLICIT form with no social types has every button hidden, so the caption is hidden
            // too.
            signInOrCaption.isVisible = authConfig.loginFormType != SOCIAL_ONLY &&
                    listOf(signInFacebook, signInVk, signInOk, signInRegister).any { it.isVisible }
            // The custom text is only shown for the explicit login form, otherwise the license text is used
            val customLicenseText: String? = authConfig.authCustomText.takeIf { authConfig.loginFormType == EXPLICIT && it.isNotBlank() }
            // If the custom text is blank or the form is not EXPLICIT, the config's license text
            // is used instead.
            val licenseText = customLicenseText ?: authConfig.licenseText

            // The license text may be null or blank; the view is then hidden and its text set from
            // an empty string.
            signInOperatorText.isVisible = !licenseText.isNullOrBlank()
            signInOperatorText.text = HtmlCompat.fromHtml(licenseText.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }

    // Takes the first text that applies: a running countdown (for example 30 gives
    // get_password_after with 30), else the forgot-password question on an EXPLICIT form, else the
    // prompt for the configured login field type.
    private val forgotPasswordText: String
        get() = data.countDownTimer.value?.let { string(R.string.get_password_after, it) }
                ?: string(R.string.forgot_your_password_question).takeIf { authConfig.loginFormType == EXPLICIT }
                ?: AuthUtils.getPasswordPrompt(authConfig.loginFieldType)


    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            signInLoginText.bindTo(data.loginState)
            signInPasswordText.bindTo(data.passwordState)

            // The error text is always copied, but it is displayed only when validation is enabled
            // and the message is not blank.
            val collectLoginError: () -> TextInputLayout = {
                signInLoginLayout.apply {
                    error = data.loginErrorState.value
                    isErrorEnabled = data.validationEnabledState.value && !data.loginErrorState.value.isNullOrBlank()
                }
            }
            val collectPasswordError: () -> TextInputLayout = {
                signInPasswordLayout.apply {
                    error = data.passwordErrorState.value
                    isErrorEnabled = data.passwordValidationEnabledState.value && !data.passwordErrorState.value.isNullOrBlank()
                }
            }
            // The MSISDN button appears only while msisdnData holds a value.
            data.msisdnData.collectWhenResumed {
                signInMsisdn.isVisible = it != null
            }
            // On an IMPLICIT form the button needs valid credentials and no running countdown; on
            // other forms it stays enabled and only its text changes.
            val collectForgotPassword: () -> Unit = {
                signInForgotPassword.isEnabled = if (authConfig.loginFormType == IMPLICIT) {
                    data.isCredentialsValid(false) && data.countDownTimer.value == null
                } else {
                    true
                }
                signInForgotPassword.text = forgotPasswordText
            }
            // Submit uses the stricter isCredentialsValid(true) check and then refreshes the
            // forgot-password button as well.
            val collectSubmit: () -> Unit = {
                signInSubmit.isEnabled = data.isCredentialsValid(true)
                collectForgotPassword()
            }
            // Renders the current state once before any flow is collected.
            collectLoginError()
            collectPasswordError()
            collectSubmit()

            // A change in availability, loading, login or password re-evaluates both buttons.
            data.availabilityState.collectWhenResumed { collectSubmit() }
            loading.collectWhenResumed { collectSubmit() }
            data.loginState.collectWhenResumed { collectSubmit() }
            data.passwordState.collectWhenResumed { collectSubmit() }
            data.loginErrorState.collectWhenResumed { collectLoginError() }
            data.validationEnabledState.collectWhenResumed { collectLoginError() }
            data.passwordErrorState.collectWhenResumed { collectPasswordError() }
            data.passwordValidationEnabledState.collectWhenResumed { collectPasswordError() }
            // A null error is skipped, so no empty snackbar is shown.
            data.confirmationErrorState.collectWhenResumed {
                Snackbar.make(root, it ?: return@collectWhenResumed, Snackbar.LENGTH_LONG).show()
            }
            data.loginEvents.collectWhenResumed {
                // A successful login pops this screen as well, because the inclusive flag is true.
                findNavController().popBackStack(R.id.signInFragment, true)
            }
            data.credentialsEvents.collectWhenResumed {
                // Emitted credentials go to login confirmation with the sign-up target.
                findNavController().navigate(SignInFragmentDirections.actionSignInToLoginConfirm(LoginConfirmTarget.TARGET_SIGN_UP, it))
            }
            // The unknown-login prompt is never collected on the IMPLICIT form.
            if (authConfig.loginFormType != IMPLICIT) {
                data.registerPromptFlow.collectWhenResumed {
                    showUnknownLoginDialog(it)
                }
            }
            data.countDownTimer.collectWhenResumed { collectForgotPassword() }
        }
    }

    override fun onNavigationBack() {
        super.onNavigationBack()
        // Undoes the disableBottomNav call made in initializeView.
        activity?.mainViewModel?.resetBottomNavVisibility()
    }

    internal fun showUnknownLoginDialog(label: CharSequence) {
        showDialog(UnknownLoginDialogFragment.newInstance(label), "TAG_UNKNOWN_LOGIN")
    }

    // Called from the unknown-login dialog; the login currently typed is carried over to sign-up.
    override fun onSignUp(dialog: UnknownLoginDialogFragment) {
        dialog.dismiss()
        findNavController().navigate(SignInFragmentDirections.actionSignInToSignUp(data.loginState.value))
    }

    private val smsReceiver = object : SMSBroadcastReceiver() {
        override fun codeReceived(code: String) {
            // The password state is two-way bound, so the code appears in the field and the submit
            // state is re-evaluated.
            data.passwordState.value = code
        }
    }

    override fun onStart() {
        super.onStart()
        // The retriever is restarted and the receiver registered on every start; onStop
        // unregisters it, so codes are accepted only while the fragment is started.
        SmsRetrieverHelper.startSmsRetriever()
        SmsRetrieverHelper.registerCodeReceiver(smsReceiver)
    }

    override fun onStop() {
        super.onStop()
        SmsRetrieverHelper.unregisterCodeReceiver(smsReceiver)
    }
}
