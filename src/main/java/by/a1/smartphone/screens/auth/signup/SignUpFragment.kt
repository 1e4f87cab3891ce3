/*
 * Runs a sign-up screen that keeps the login, password and notification inputs in two-way sync
 * with the view model and turns its state into field errors, the Next button's enabled state and
 * toasts. The view model is built in the constructor lambda from this fragment's smart lock
 * launcher and the login navigation argument. onViewLifecycleCreated binds fields and starts
 * collectors, and initializeView wires listeners, hints and the keyboard. Next or the keyboard's
 * Done action asks the view model to show the EULA. Accepting it starts sign-up, and the
 * already-registered dialog leads either to sign-in or to a password-reset login check carrying
 * the current login.
 */
package by.a1.smartphone.screens.auth.signup

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.smartphone.NavigationAuthDirections
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentSignUpBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.screens.auth.logincheck.LoginCheckTarget
import by.a1.smartphone.util.view.showDialog
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventForgotPasswordButtonPressed
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.Lifecycle

/**
 * Фрагмент экрана регистрации
 */
@Deprecated("Alex Sample")
class SignUpFragment :
    FragmentWithTwoWayBinding<FragmentSignUpBinding, SignUpViewModel>(
        FragmentSignUpBinding::inflate,
        SignUpViewModel::class,
        { bundle ->
            val args = SignUpFragmentArgs.fromBundle(bundle)
            /**
             * The receiver is cast to this class to reach its private launcher, and a missing
             * login argument becomes an empty string.
             */
            SignUpViewModel((this as SignUpFragment).smartLockLauncher, args.login ?: "")
        }
    ),
    EulaBottomSheetDialogFragment.OnDialogResult,
    AlreadyRegisteredDialogFragment.OnDialogResult {
    // Built with this fragment and passed to the view model by the factory lambda above.
    private val smartLockLauncher: SmartLockHelper.SmartLockLauncher =
        SmartLockHelper.SmartLockLauncher(this)

    override val toolbar: Toolbar get() = binding.signUpToolbar

    override val loading: StateFlow<Boolean> get() = data.loading

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        val login = data.loginState
        binding.signUpLoginText.bindTo(login)

        val password = data.passwordState
        binding.signUpPasswordText.bindTo(password)

        binding.signUpNotificationCheck.bindTo(data.notifications)

        // The error text is always copied, but it is shown only when validation is enabled and the
        // text is not blank. For example, while the login field has focus, validation is off, so
        // an existing error stays hidden.
        val updateLoginError: () -> Unit = {
            binding.signUpLoginLayout.apply {
                error = data.loginErrorState.value
                val showErrorLogin =
                    data.validationEnabledState.value && !data.loginErrorState.value.isNullOrBlank()
                isErrorEnabled = showErrorLogin
            }
        }
        val updatePasswordError: () -> Unit = {
            binding.signUpPasswordLayout.apply {
                error = data.passwordErrorState.value
                val showErrorPassword =
                    data.passwordValidationEnabledState.value && !data.passwordErrorState.value.isNullOrBlank()
                isErrorEnabled = showErrorPassword
            }
        }
        // Re-run whenever availability, loading, login or password emits, so the button follows
        // all four.
        val updateNextButton: () -> Unit = {
            binding.signUpNextButton.isEnabled =
                data.isCredentialsValid(true)
        }

        // These run once here so the views are correct before any of the flows below emit.
        updateLoginError()
        updatePasswordError()
        updateNextButton()

        data.eventShowEula
            .collectWhenResumed {
                showEulaAcceptanceDialog()
            }
        data.alreadyRegisteredFlow
            .collectWhenResumed { label ->
                showAlreadyRegisteredDialog(label)
            }
        // Navigation to login confirmation is collected in the view scope only while the view is
        // at least RESUMED.
        viewScope.launch { collectLoginConfirmNavigation(data.credentialsEvents, Lifecycle.State.RESUMED) }
        data.availabilityState.collectWhenResumed { updateNextButton() }
        loading.collectWhenResumed { updateNextButton() }
        login.collectWhenResumed { updateNextButton() }
        password.collectWhenResumed { updateNextButton() }
        data.loginErrorState.collectWhenResumed { updateLoginError() }
        data.validationEnabledState.collectWhenResumed { updateLoginError() }
        data.passwordErrorState.collectWhenResumed { updatePasswordError() }
        data.passwordValidationEnabledState.collectWhenResumed { updatePasswordError() }
        // A null message returns early, so only non-null errors produce a toast.
        data.confirmationErrorState.collectWhenResumed {
            Toast.makeText(binding.root.context, it ?: return@collectWhenResumed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        // The event is consumed only for Done, and only when the view model reports that it showed
        // the dialog. Otherwise the default handling runs.
        binding.signUpPasswordText.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_DONE) && data.tryShowEulaDialog()
        }
        // The listener object keeps its own last-click time. For example, clicks at 1000 ms and
        // 1300 ms: the second is dropped, while one at 1500 ms is accepted.
        binding.signUpNextButton.setOnClickListener(object : View.OnClickListener {
            private var shareClickTime: Long = 0

            override fun onClick(view: View) {
                // Ignore repeated clicks within 400 ms
                if (SystemClock.elapsedRealtime() - shareClickTime < 400) {
                    return
                }
                shareClickTime = SystemClock.elapsedRealtime()
                data.tryShowEulaDialog()
            }
        })
        // Validation is off while the field is focused and turns on once focus leaves.
        binding.signUpLoginText.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                data.setLoginValidationEnabled(!hasFocus)
            }
        // Password validation follows the same focus rule as the login field.
        binding.signUpPasswordText.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                data.setPasswordValidationEnabled(!hasFocus)
            }

        // The hint embeds the minimum password length from the auth config.
        binding.signUpPasswordLayout.hint =
            string(R.string.password_with_n_symbols, data.authConfig.loginForm.fieldsFormat.passwordMinLength)
        binding.signUpLoginLayout.hint = data.loginHint
        binding.signUpLoginText.setInputType(data.loginInputType)
        binding.signUpLoginText.showKeyboard()
    }

    // The dialog is dismissed before sign-up by password starts.
    override fun onEulaAccepted(dialog: EulaBottomSheetDialogFragment) {
        dialog.dismiss()
        data.trySignUpByPassword()
    }

    // The entered login is carried to the sign-in screen.
    override fun onSignIn(dialog: AlreadyRegisteredDialogFragment) {
        dialog.dismiss()
        findNavController().navigate(
            NavigationAuthDirections.toSignInFragment(
                data.loginState.value
            )
        )
    }

    // The analytics event is sent before navigating to the login check with the reset-password
    // target and the entered login.
    override fun onForgotPassword(dialog: AlreadyRegisteredDialogFragment) {
        dialog.dismiss()
        Analytics.sendEvent(eventForgotPasswordButtonPressed())
        findNavController().navigate(
            SignUpFragmentDirections.actionSignUpToLoginCheck(
                LoginCheckTarget.TARGET_RESET_PASSWORD, data.loginState.value
            )
        )
    }

    internal fun showAlreadyRegisteredDialog(login: CharSequence) {
        showDialog(AlreadyRegisteredDialogFragment.newInstance(login), TAG_ALREADY_REGISTERED)
    }

    internal fun showEulaAcceptanceDialog() {
        // Nothing is shown if there is no activity or if the built sentence text is null.
        activity?.let { activity ->
            SentenceWithLinks.Builder(R.string.license_links_sign_up_v3)
                .addLink(R.string.license_links_in_sentence_user_agreement, data.authConfig.metaDescription.eulaPath)
                .addLink(R.string.license_links_in_sentence_privacy_policy, data.authConfig.metaDescription.privacyPath)
                .build()
                .buildSentenceText(activity)
                ?.let { showDialog(EulaBottomSheetDialogFragment.newInstance(it), TAG_EULA_DIALOG) }
        }
    }

    // The tags identify each dialog when it is shown.
    companion object {
        private const val TAG_ALREADY_REGISTERED = "TAG_ALREADY_REGISTERED"
        private const val TAG_EULA_DIALOG = "TAG_EULA_DIALOG"
    }
}
