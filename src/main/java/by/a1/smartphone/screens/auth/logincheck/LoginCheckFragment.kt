/*
 * Shows a login entry screen that checks the typed login and, for the reset-password target, moves
 * on to the confirmation step. The view model is built from navigation arguments plus a Smart Lock
 * launcher owned by this fragment. The input field is bound both ways to the view model's login
 * flow. Each view model flow is collected only while the view is RESUMED, and drives button
 * enabling, error display, helper text, navigation or the unknown-login dialog, whose sign-up
 * choice leads to registration with the current login.
 */
package by.a1.smartphone.screens.auth.logincheck

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.api.auth.AuthUtils
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentLoginCheckBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import by.a1.smartphone.util.view.showDialog
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Deprecated(message = "Jane Doe")
class LoginCheckFragment : FragmentWithTwoWayBinding<FragmentLoginCheckBinding, LoginCheckViewModel>(
    FragmentLoginCheckBinding::inflate,
    LoginCheckViewModel::class,
    { bundle ->
        val fragment = this as LoginCheckFragment
        /**
         * The factory lambda's receiver is cast to this fragment to reach its launcher, and a null
         * login argument becomes an empty string so the view model always gets a non-null login.
         */
        with(LoginCheckFragmentArgs.fromBundle(bundle)) {
            LoginCheckViewModel(
                fragment.smartLockLauncher,
                target,
                login ?: ""
            )
        }
    }
),
    UnknownLoginDialogFragment.OnDialogResult {

    override val useStatusBarPadding: Boolean get() = true

    companion object {
        private const val TAG_UNKNOWN_LOGIN = "TAG_UNKNOWN_LOGIN"
    }

    // Built when the fragment is constructed; the view model factory above hands it to
    // LoginCheckViewModel.
    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    override val toolbar: Toolbar get() = binding.loginCheckToolbar

    // Hands the view model's loading flow to the base class.
    override val loading: StateFlow<Boolean> get() = data.loading

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        with(binding) {
            with(toolbar) {
                // Only the reset-password target changes the title; any other target keeps the
                // toolbar's existing title.
                when (data.checkTarget) {
                    LoginCheckTarget.TARGET_RESET_PASSWORD -> title = string(R.string.password_reset)
                }
            }

            loginCheckInputText.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    // The result of applyCredentialsToConfirm tells the editor whether the Done
                    // action was handled; other actions return false and get default handling.
                    EditorInfo.IME_ACTION_DONE -> data.applyCredentialsToConfirm()
                    else -> false
                }
            }
            // Ignore repeated taps within 400 ms
            var lastClickTime = 0L
            loginCheckNextButton.setOnClickListener {
                // For example, taps at 1000 ms and 1300 ms differ by 300, so the second is
                // dropped; a tap at 1450 ms passes and restarts the window. The timer is a local
                // captured by the listener, so it restarts whenever the view is rebuilt.
                if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
                lastClickTime = SystemClock.elapsedRealtime()
                data.applyCredentialsToConfirm()
            }
            // Validation is enabled only while the field is unfocused, so errors are held back
            // during typing.
            loginCheckInputText.setOnFocusChangeListener { _, hasFocus -> data.setLoginValidationEnabled(!hasFocus) }
            loginCheckLabel.text = data.enterLabel
            loginCheckInputLayout.hint = data.loginHint
            loginCheckInputText.inputType = data.loginInputType
            loginCheckInputText.showKeyboard()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        with(binding) {
            with(data) {
                // Keep the input field and the login flow in sync in both directions
                val setLoginText = { value: CharSequence? ->
                    if (loginCheckInputText.text?.toString() != value?.toString()) {
                        // Writing only on a real difference keeps setText from replacing identical
                        // text and moving the caret, and stops the echo through afterTextChanged
                        // back into loginState.
                        loginCheckInputText.setText(value)
                    }
                }
                // Seeded before the watcher is attached, so this first fill does not write back
                // into loginState.
                setLoginText(loginState.value)
                loginCheckInputText.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val text = s?.toString() ?: ""
                        if (loginState.value != text) {
                            loginState.value = text
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                viewScope.launch {
                    loginState.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { setLoginText(it) }
                }

                val updateLoginState = {
                    loginCheckNextButton.isEnabled = isCredentialsValid(false)
                }
                val updateLoginError = {
                    loginCheckInputLayout.apply {
                        error = loginErrorState.value
                        // For example, a non-blank error while the field has focus is stored but
                        // not shown until focus leaves.
                        isErrorEnabled = validationEnabledState.value && !loginErrorState.value.isNullOrBlank()
                    }
                }

                // Applied once right away so the view matches current state before any collector
                // runs.
                updateLoginError()
                updateLoginState()
                viewScope.launch {
                    loading.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { updateLoginState() }
                }
                viewScope.launch {
                    availabilityState.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                        // A null availability is treated as UNKNOWN when choosing the helper text.
                        val type = it?.type ?: UserAvailabilityItem.Type.UNKNOWN
                        loginCheckInputLayout.helperText = AuthUtils.getLoginCheckHint(data.authConfig.loginForm.loginFieldType, type)
                        updateLoginState()
                    }
                }
                viewScope.launch {
                    loginState.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { updateLoginState() }
                }
                viewScope.launch {
                    loginErrorState.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { updateLoginError() }
                }
                viewScope.launch {
                    validationEnabledState.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { updateLoginError() }
                }

                viewScope.launch {
                    // Each emitted value is passed to the confirm screen together with the
                    // reset-password target.
                    eventResetPasswordConfirmation.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                        findNavController().navigate(
                            LoginCheckFragmentDirections.actionLoginCheckToLoginConfirm(
                                LoginConfirmTarget.TARGET_RESET_PASSWORD, it
                            )
                        )
                    }
                }
                viewScope.launch {
                    // Each emission opens the unknown-login dialog for that login under a fixed
                    // tag.
                    registerPromptFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { showUnknownLoginDialog(it) }
                }
            }
        }
    }

    private fun showUnknownLoginDialog(login: CharSequence) {
        showDialog(UnknownLoginDialogFragment.newInstance(login), TAG_UNKNOWN_LOGIN)
    }

    override fun onSignUp(dialog: UnknownLoginDialogFragment) {
        dialog.dismiss()

        // The dialog is dismissed first, then the current login value is carried into sign-up.
        findNavController().navigate(
            LoginCheckFragmentDirections.actionLoginCheckToSignUp(data.loginState.value)
        )
    }
}
