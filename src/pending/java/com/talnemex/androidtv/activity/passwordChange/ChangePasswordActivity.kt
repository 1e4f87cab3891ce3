/*
 * Renders the password-change form on a TV screen and forwards each edit and submit press to its
 * view model. Text changes call the view model setters, which emit new states; renderState then
 * toggles the loading indicator and either refreshes errors and the submit button, shows the
 * success view, or finishes the screen.
 */
package com.talnemex.androidtv.activity.passwordChange

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.kotlin.extensions.view.onTextChanged
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.databinding.ActivityChangePasswordBinding
import com.talnemex.mvvm.base.ActivityBindingDelegate

class ChangePasswordActivity : MvvmBaseActivity<ActivityChangePasswordBinding, ChangePasswordViewModel, ChangePasswordState>() {
    override val binding: ActivityChangePasswordBinding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivityChangePasswordBinding.inflate(activity.layoutInflater)
    }

    override val viewModel: ChangePasswordViewModel by viewModels()

    private fun showFormState(
            password: String,
            repeatPassword: String,
            passwordError: String?,
            repeatPasswordError: String?,
            submitEnabled: Boolean
    ) {
        with(binding) {
            // The old-password field reads the state's repeatPassword, which the view model fills
            // from the old password; each render moves the cursor to the end of that text.
            etOldPassword.editText?.setSelection(repeatPassword.length)
            etPassword.editText?.setSelection(password.length)
            etOldPassword.error = repeatPasswordError
            etPassword.error = passwordError
            btnSubmit.isEnabled = submitEnabled
            // Focusability follows the enabled flag, so D-pad focus cannot land on the submit
            // button while either field is blank.
            btnSubmit.isFocusable = submitEnabled
        }
    }

    private fun showLoading(isLoading: Boolean) {
        binding.loading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun showPasswordChanged() {
        binding.passwordChanged.setVisible(true)
    }

    private fun initListeners() {
        with(binding) {
            etOldPassword.editText?.onTextChanged {
                viewModel.setOldPassword(it.toString())
            }

            etPassword.editText?.onTextChanged {
                viewModel.setNewPassword(it.toString())
            }

            btnSubmit.setOnClickListener { viewModel.submit() }
        }
    }

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        super.onInitializationFinished(savedInstanceState)
        initListeners()
    }

    override fun renderState(state: ChangePasswordState) {
        super.renderState(state)
        // This runs before the when, so every non-Loading state hides the indicator again, for
        // example when a failed request goes from Loading back to Form.
        showLoading(state is ChangePasswordState.Loading)
        when (state) {
            is ChangePasswordState.Form -> showFormState(
                    password = state.password,
                    repeatPassword = state.repeatPassword,
                    passwordError = state.passwordError,
                    repeatPasswordError = state.repeatPasswordError,
                    submitEnabled = state.submitEnabled
            )
            is ChangePasswordState.Close -> {
                // If Close is rendered again while the activity is already closing, this check
                // keeps finish from being called a second time.
                if (!isFinishing) {
                    finish()
                }
            }
            is ChangePasswordState.PasswordChanged -> showPasswordChanged()
        }
    }
}
