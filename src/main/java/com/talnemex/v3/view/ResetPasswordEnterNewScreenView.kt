/*
 * Connects a password field and a done button to a presenter for setting a new password, and
 * carries out the presenter's navigation and error calls. Both a button click and the keyboard's
 * Done action call setNewPassword, and each text change sends the full current text to
 * onPasswordChanged. The field's hint is built from the configured minimum password length. Back
 * presses go through a confirmation dialog before leaving the reset flow.
 */
package com.talnemex.v3.view

import android.app.Activity
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.app.AlertDialog
import android.view.inputmethod.EditorInfo
import android.widget.Button

import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ResetPasswordEnterNewScreen
import com.talnemex.v3.navigation.Router

class ResetPasswordEnterNewScreenView(
        private val passwordView: TextInputLayout,
        doneButton: Button,
        private val router: Router,
        private val activity: Activity) : MvpView<ResetPasswordEnterNewScreen.Presenter>(), ResetPasswordEnterNewScreen.View {

    init {
        doneButton.setOnClickListener { presenter?.setNewPassword() }
        val passwordEditText = passwordView.editText
        // The editor-action listener, hint and text listener are installed only when the layout
        // wraps an EditText; otherwise only the button can submit.
        if (passwordEditText != null) {
            passwordEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter?.setNewPassword()
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // of Done still runs after the presenter is called.
                false
            }
            // The minimum length is used twice: once to pick the plural form and once as its
            // number, e.g. a minimum of 8 picks the form for 8 with 8 inserted, and that phrase
            // fills the new_password_with_n_symbols template.
            passwordEditText.setHint(passwordEditText.resources.getString(com.talnemex.smartphone.R.string.new_password_with_n_symbols,
                    passwordEditText.resources.getQuantityString(com.talnemex.smartphone.R.plurals.symbols,
                            passwordEditText.resources.getInteger(R.integer.password_min_length),
                            passwordEditText.resources.getInteger(R.integer.password_min_length))))

            passwordEditText.addOnTextChangedListener { presenter?.onPasswordChanged(it.toString()) }
        }
        passwordView.requestFocus()
    }

    override fun goToSignIn(phone: String) {
        router.signIn(phone)
    }

    /**
     * Not part of the view contract, so the screen's owner must call it on back press; Yes returns
     * to the main screen and No only closes the dialog.
     */
    fun handleBackPressed() {
        AlertDialog.Builder(activity)
                .setMessage(R.string.password_reset_exit_question)
                .setPositiveButton(R.string.yes) { _, _ ->
                    router.resumeMain()
                }
                .setNegativeButton(android.R.string.no, null)
                .show()
    }

    override fun showErrorRes(errorRes: Int) {
        // The error text stays on the layout; nothing in this view clears it.
        passwordView.error = resources.getString(errorRes)
    }

    override fun showPassword(password: String) {
        passwordView.editText?.setText(password)
    }
}
