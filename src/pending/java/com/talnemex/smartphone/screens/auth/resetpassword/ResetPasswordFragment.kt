/*
 * Shows the new-password screen and keeps its input field and the view model's password flow in
 * sync in both directions. initializeView wires the next button and the keyboard's done action to
 * resetPassword. onViewLifecycleCreated collects the password, error and success flows while
 * resumed, and success navigates to authorization with the formatted login.
 */
package com.talnemex.smartphone.screens.auth.resetpassword

import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.talnemex.kotlin.extensions.view.getStringWithArg
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.smartphone.databinding.FragmentResetPasswordBinding
import com.talnemex.smartphone.screens.auth.BaseAuthFragment
import navigation.AuthRouter
import resources.StringResources
import toothpick.ktp.KTP

// Minimal interval between handled taps on the next button, in milliseconds
private const val CLICK_DELAY = 400L

class ResetPasswordFragment : BaseAuthFragment<FragmentResetPasswordBinding, ResetPasswordViewModel>(
    FragmentResetPasswordBinding::inflate,
    ResetPasswordViewModel::class,
    { args ->
        val cardsArgs = CardsArgs.fromBundle(args)
        /**
         * Opens a sub-scope of the root scope, keyed by the view model class, and passes it to the
         * view model with the credentials and code from the arguments.
         */
        val scope =
            KTP.openRootScope().openSubScope(ResetPasswordViewModel::class.java)
        ResetPasswordViewModel(cardsArgs.credentials, cardsArgs.confirmationCode, scope)
    }
) {

    // Exposes the view model's loading flow as the visibility flow the base class asks for.
    override fun getVisibilityFlow() = viewModel.loading

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        with(binding) {
            resetPasswordInputText.setOnEditorActionListener(::onEditorAction)
            // This value lives in the listener's closure, and starting at zero lets the first tap
            // through. For taps at 1000 ms and 1300 ms, the second is dropped because 300 is less
            // than 400.
            var lastClickTime = 0L
            resetPasswordNextButton.setOnClickListener {
                val timeDiff = SystemClock.elapsedRealtime() - lastClickTime
                if (timeDiff < CLICK_DELAY) return@setOnClickListener
                lastClickTime = SystemClock.elapsedRealtime()
                viewModel.resetPassword()
            }
            inputLayout.hint =
                getStringWithArg(StringResources.passwordMinLengthHint, viewModel.authConfig.passwordMinLength)
            showKeyboard(resetPasswordInputText)
        }
    }

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            // The result of resetPassword is returned as the handled flag, and any other action is
            // left unhandled.
            EditorInfo.IME_ACTION_DONE -> viewModel.resetPassword()
            else -> false
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            val editText = resetPasswordInputText
            val password = viewModel.password
            // Updates the field only when the text really differs, so typing is not disturbed
            val setText: (CharSequence) -> Unit = { text ->
                if (editText.text?.toString() != text.toString()) {
                    editText.setText(text)
                }
            }
            // The current value is shown before the watcher is attached, so this first fill is not
            // sent back into the flow.
            setText(password.value)
            editText.addTextChangedListener(FieldTextWatcher(password))
            password.collectWhenResumed { setText(it) }

            //Enable button with valid password
            viewModel.password.collectWhenResumed {
                // Leading and trailing spaces do not count. With a minimum of 8, "  pass1234 "
                // trims to 8 characters and enables the button.
                resetPasswordNextButton.isEnabled =
                    it.trim().length >= viewModel.authConfig.passwordMinLength
            }

            viewModel.error.collectWhenResumed {
                // A blank message hides the error, and null is set in place of the blank text.
                inputLayout.isErrorEnabled = it.isNotBlank()
                inputLayout.error = it.takeIf { it.isNotBlank() }
            }

            viewModel.successEvents.collectWhenResumed {
                AuthRouter.from(this@ResetPasswordFragment)
                    .goToAuthorization(ResetPasswordDirections.toAuthorization(viewModel.credentials.formattedLogin))
            }
        }
    }

    override fun getToolbar(): Toolbar = binding.resetPasswordToolbar

    override fun isInsetsEnabled() = true

    override val isDirty: Boolean = true
}
