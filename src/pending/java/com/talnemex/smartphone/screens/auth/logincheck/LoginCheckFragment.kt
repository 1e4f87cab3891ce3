/*
 * Runs the login-check step of password reset: one input field kept in two-way sync with the view
 * model's `login` flow, a Next button, and an error line under the field. The view model is built
 * from the navigation arguments and this fragment's smart lock launcher. Once the view exists,
 * collectors bound to the resumed state re-check the button and error state whenever the loading,
 * availability, login or error flows change. They also turn view model events into navigation to
 * confirmation, or into a dialog for an unknown login whose positive button leads to sign-up.
 */
package com.talnemex.smartphone.screens.auth.logincheck

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.databinding.FragmentLoginCheckBinding
import com.talnemex.smartphone.screens.auth.AuthCredentials
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import com.talnemex.smartphone.util.view.DialogHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import navigation.AuthRouter
import res.StringResources

class LoginCheckFragment :
    FragmentWithTwoWayBinding<FragmentLoginCheckBinding, LoginCheckViewModel>(
        FragmentLoginCheckBinding::inflate,
        LoginCheckViewModel::class,
        ({ fragment, bundle ->
            val args = LoginCheckFragmentArgs.fromBundle(bundle)
            /**
             * The factory casts the fragment to reach `smartLockLauncher`, and a missing `login`
             * argument becomes an empty string.
             */
            LoginCheckViewModel(
                (fragment as LoginCheckFragment).smartLockLauncher,
                args.target,
                args.login ?: ""
            )
        })
    ),
    LoginCheckDialog.LoginCheckListener {

    // Read by the view model factory above through the fragment cast.
    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    override fun getVisibilityFlow() = viewModel.loading

    override fun getToolbar(): Toolbar = binding.loginCheckToolbar

    override fun isInsetsEnabled() = true

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        val toolbar = getToolbar()

        // Only `TARGET_RESET_PASSWORD` is handled, so any other target leaves the title,
        // listeners, hint and input type untouched.
        when (viewModel.target) {
            LoginCheckTarget.TARGET_RESET_PASSWORD -> {
                toolbar.title = string(StringResources.resetPassword)
                // On Done, the result of `submit()` tells the field whether the action was
                // consumed; other actions return false and get the default handling.
                binding.loginCheckInputText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) viewModel.submit()
                    else false
                }
                // Ignores repeated clicks that come within 400 ms of the last handled one
                binding.loginCheckNextButton.setOnClickListener(object : View.OnClickListener {
                    private var lastClick = 0L

                    override fun onClick(v: View) {
                        val now = SystemClock.elapsedRealtime()
                        // For example, a click handled at 1000 ms makes one at 1300 ms (300 < 400)
                        // a no-op, while one at 1450 ms goes through.
                        if (now - lastClick < 400) return
                        lastClick = SystemClock.elapsedRealtime()

                        viewModel.submit()
                    }
                })

                // The flag is inverted, so the view model receives true when the field loses
                // focus.
                binding.loginCheckInputText.setOnFocusChangeListener { _, hasFocus ->
                    viewModel.onInputFocusChanged(!hasFocus)
                }
                binding.loginCheckDescription.setText(viewModel.description)
                binding.loginCheckInputLayout.hint = viewModel.hint

                binding.loginCheckInputText.inputType = viewModel.inputType
                binding.loginCheckInputText.showKeyboard()
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        with(binding.loginCheckInputText) {
            // `login` has a writable `value` and is also collected as a flow, and this field is
            // both written from and fed by the view.
            val field = viewModel.login
            // Only touches the field when the text really differs, so typing keeps the cursor
            val setTextFromCharSequence: (CharSequence?) -> Unit = { newText ->
                if (text?.toString() != newText?.toString()) setText(newText)
            }
            // The initial text is set before the watcher is attached, so it is not written
            // straight back into the view model.
            setTextFromCharSequence(field.value)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString() ?: ""
                    // The value is written only on a real change, which stops a loop with the
                    // collector below that pushes the flow back into the view.
                    if (field.value?.toString() != text) field.value = text
                }
            })

            viewLifecycleScope.launch {
                // `collectLatest` drops an in-flight update when a newer value arrives, and
                // collection pauses below the resumed state.
                field.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { newText ->
                    setTextFromCharSequence(newText)
                }
            }
        }

        // Both checks run once here because the collectors below only start at the resumed state,
        // so the screen is correct before the first emission.
        onErrorChanged()
        onLoadingOrAvailabilityOrLoginChanged()

        viewLifecycleScope.launch {
            getVisibilityFlow().flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { onLoadingOrAvailabilityOrLoginChanged() }
        }

        viewLifecycleScope.launch {
            viewModel.availability.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // The helper text depends on the configured login field type and the availability
                // type, and a null availability counts as `UNKNOWN`.
                binding.loginCheckInputLayout.helperText = AuthUtils.getLoginCheckHint(
                    viewModel.authConfig.loginFieldType,
                    it?.type ?: UserAvailabilityItem.Type.UNKNOWN
                )
                onLoadingOrAvailabilityOrLoginChanged()
            }
        }

        viewLifecycleScope.launch {
            viewModel.login.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                onLoadingOrAvailabilityOrLoginChanged()
            }
        }

        viewLifecycleScope.launch {
            viewModel.errorText.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                onErrorChanged()
            }
        }

        viewLifecycleScope.launch {
            viewModel.showError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                onErrorChanged()
            }
        }

        viewLifecycleScope.launch {
            viewModel.openConfirmEvent.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // Each confirmation event carries the credentials passed on to the confirm screen.
                openConfirm(it)
            }
        }

        viewLifecycleScope.launch {
            viewModel.unknownLoginEvent.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                showUnknownLoginDialog(it)
            }
        }
    }

    private fun showUnknownLoginDialog(login: CharSequence) {
        // Shown with a fixed tag through the helper; the dialog reports back via
        // `onPositiveButtonClick`.
        DialogHelper.showDialog(this, LoginCheckDialog.newInstance(login), "TAG_UNKNOWN_LOGIN")
    }

    override fun onPositiveButtonClick(dialog: LoginCheckDialog) {
        // The dialog is closed before navigating, and the login typed so far seeds the sign-up
        // screen.
        dialog.dismiss()
        AuthRouter.from(this).navigate(LoginCheckFragmentDirections.toSignUp(viewModel.login.value))
    }

    private fun openConfirm(credentials: AuthCredentials) {
        // The confirm screen always opens with the reset-password target, matching the only target
        // configured above.
        AuthRouter.from(this).navigate(
            LoginCheckFragmentDirections.toLoginConfirm(LoginConfirmTarget.TARGET_RESET_PASSWORD, credentials)
        )
    }

    private fun onErrorChanged() {
        binding.loginCheckInputLayout.apply {
            error = viewModel.errorText.value
            // The error appears only when `showError` is true and the text is not blank; for
            // instance, `showError` true with text "  " keeps the error disabled.
            isErrorEnabled = viewModel.showError.value && !viewModel.errorText.value.isNullOrBlank()
        }
    }

    private fun onLoadingOrAvailabilityOrLoginChanged() {
        // Called from the loading, availability and login collectors, so the button follows all
        // three.
        binding.loginCheckNextButton.isEnabled = viewModel.canProceed(false)
    }
}
