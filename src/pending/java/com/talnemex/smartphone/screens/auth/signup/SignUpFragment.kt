/*
 * Drives the sign-up screen: it binds the login, password and notification inputs two-way to a
 * SignUpViewModel and reflects the view model's state flows back into error texts, the next button
 * and dialogs. The view model is built by a factory lambda from this fragment's Smart Lock
 * launcher and the login passed in the navigation arguments. Setup runs in two stages:
 * initializeView wires input listeners and hints, then onViewLifecycleCreated binds fields and
 * starts collectors that are only active while the fragment is resumed. Dialog callbacks dismiss
 * the dialog and then either accept the EULA or navigate onward.
 */
package com.talnemex.smartphone.screens.auth.signup

import android.os.Bundle
import android.os.SystemClock
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.kotlin.extensions.view.ContextColors
import com.talnemex.kotlin.extensions.view.focusWithKeyboard
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckTarget
import com.talnemex.smartphone.util.view.DialogHelper
import databinding.FragmentSignUpBinding
import kotlinx.coroutines.flow.StateFlow
import navigation.AuthRouter
import resources.StringResources

internal class SignUpFragment : FragmentWithTwoWayBinding<FragmentSignUpBinding, SignUpViewModel>(
    FragmentSignUpBinding::inflate,
    SignUpViewModel::class,
    {
        /**
         * The factory lambda runs with the fragment as receiver, so the cast reaches this
         * fragment's launcher; the navigation argument's login falls back to an empty string when
         * absent.
         */
        val smartLockLauncher = (this as SignUpFragment).smartLockLauncher
        val login = SignUpFragmentArgs.fromBundle(it).login.orEmpty()
        SignUpViewModel(smartLockLauncher, login)
    }
), EulaDialog.EulaDialogListener, AlreadyRegisteredDialog.AlreadyRegisteredDialogListener {

    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    override val visibilityFlow: StateFlow<Boolean>
        get() = viewModel.visibility

    override val toolbar: Toolbar
        get() = binding.signUpToolbar

    override fun onEulaAccepted(dialog: EulaDialog) {
        dialog.dismiss()
        viewModel.acceptEula()
    }

    override fun onAlreadyRegisteredSignIn(dialog: AlreadyRegisteredDialog) {
        dialog.dismiss()
        // Passes the login currently typed so the sign-in screen opens already filled in.
        AuthRouter.from(this).navigate(SignUpDirections.toSignIn(viewModel.login.value))
    }

    override fun onAlreadyRegisteredPasswordReset(dialog: AlreadyRegisteredDialog) {
        dialog.dismiss()
        // The analytics event is sent before navigating, so it is recorded even though the screen
        // changes right after.
        AnalyticsTracker.trackResetPassword(Analytics.resetPasswordClick())
        AuthRouter.from(this)
            .navigate(SignUpDirections.toLoginCheck(LoginCheckTarget.TARGET_RESET_PASSWORD, viewModel.login.value))
    }

    internal fun showAlreadyRegisteredDialog(email: CharSequence) {
        DialogHelper.show(this, AlreadyRegisteredDialog.newInstance(email), TAG_ALREADY_REGISTERED)
    }

    private fun showEulaDialog() {
        // If mainActivity is null, the first let yields null and no EULA dialog is shown.
        mainActivity?.let { activity ->
            SentenceWithLinks.Builder(StringResources.eulaSentence)
                .addLink(StringResources.eulaLink, viewModel.authConfig.eulaPath)
                .addLink(StringResources.privacyLink, viewModel.authConfig.privacyPath)
                .build()
                .buildSentenceText(activity)
        }?.let {
            DialogHelper.show(this, EulaDialog.newInstance(it), TAG_EULA_DIALOG)
        }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        binding.signUpPasswordText.setOnEditorActionListener { _, actionId, _ ->
            var result = false
            // Only the Done action submits, and its result is returned; any other action returns
            // false so the keyboard handles it as usual.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                result = viewModel.submit()
            }
            result
        }
        // Ignores repeated taps that come within 400 ms of the last accepted one
        var lastClickTime = 0L
        binding.signUpNextButton.setOnClickListener {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime - lastClickTime < 400L) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            viewModel.submit()
        }

        // Each field's error display is turned off while it has focus, so errors appear only once
        // the user leaves the field.
        binding.signUpLoginText.setOnFocusChangeListener { _, hasFocus ->
            viewModel.setLoginEnabled(!hasFocus)
        }
        binding.signUpPasswordText.setOnFocusChangeListener { _, hasFocus ->
            viewModel.setPasswordEnabled(!hasFocus)
        }

        // The hint includes the configured minimum length, e.g. a min length of 8 is formatted
        // into the password hint text.
        binding.passwordLayout.hint = ContextColors.formatString(
            this,
            StringResources.passwordMinLengthHint,
            viewModel.authConfig.passwordMinLength
        )
        binding.loginLayout.hint = viewModel.userLoginHint
        binding.signUpLoginText.inputType = viewModel.userLoginInputType

        binding.signUpLoginText.focusWithKeyboard()
    }

    @Suppress("LongMethod")
    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        with(binding) {
            signUpLoginText.bindTo(viewModel.login)

            signUpPasswordText.bindTo(viewModel.password)

            signUpNotificationCheck.apply {
                bindCheckBox(viewModel.notification)
            }

            // An error is shown only when its field is enabled and the message is not blank; e.g.
            // while the login has focus, loginEnabled is false, so the error text is set but
            // isErrorEnabled stays false and nothing shows.
            val onLoginErrorChanged = {
                loginLayout.apply {
                    error = viewModel.loginError.value
                    isErrorEnabled = (viewModel.loginEnabled.value && viewModel.loginError.value.isNullOrBlank().not())
                }
            }

            val onPasswordErrorChanged = {
                passwordLayout.apply {
                    error = viewModel.passwordError.value
                    isErrorEnabled =
                        (viewModel.passwordEnabled.value && viewModel.passwordError.value.isNullOrBlank().not())
                }
            }

            val onLoadingOrAvailabilityOrLoginOrPasswordChanged = {
                signUpNextButton.isEnabled = viewModel.isSubmitAvailable()
            }

            // Applies the current state once right away, since the collectors below only fire
            // while resumed.
            onLoginErrorChanged()
            onPasswordErrorChanged()
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()

            // A unit event opens the EULA dialog, and emitted credentials are handed straight to
            // login.
            viewModel.unitEvents.collectWhenResumed { showEulaDialog() }
            viewModel.alreadyRegisteredFlow.collectWhenResumed { showAlreadyRegisteredDialog(it) }
            viewModel.authCredentials.collectWhenResumed { login(it) }
            // Availability, visibility, login and password all feed the same check, so the next
            // button's enabled state is recomputed whenever any of them changes.
            viewModel.availability.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            visibilityFlow.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            viewModel.login.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            viewModel.password.collectWhenResumed { onLoadingOrAvailabilityOrLoginOrPasswordChanged() }
            // Both the message and the enabled flag feed the same handler, because showing an
            // error depends on both values.
            viewModel.loginError.collectWhenResumed { onLoginErrorChanged() }
            viewModel.loginEnabled.collectWhenResumed { onLoginErrorChanged() }
            viewModel.passwordError.collectWhenResumed { onPasswordErrorChanged() }
            viewModel.passwordEnabled.collectWhenResumed { onPasswordErrorChanged() }
            viewModel.errorMessage.collectWhenResumed {
                serverErrorText.showServiceMessage(it)
            }
        }
    }

    companion object {
        /**
         * These tags let DialogHelper tell the EULA and already-registered dialogs apart.
         */
        private const val TAG_EULA_DIALOG = "TAG_EULA_DIALOG"
        private const val TAG_ALREADY_REGISTERED = "TAG_ALREADY_REGISTERED"
    }
}
