/*
 * Lets the user remove a PIN either by entering it or, after the forgot-PIN button, by entering a
 * password, with both routes ending in presenter calls. The presenter switches routes through
 * showPinInput and showPasswordInput, which always toggle the PIN layout and password layout as an
 * opposite pair. Closing and loading display are delegated to implementations built from the
 * activity and the loading layout.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.CanIndicateLoading
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.view.helpers.PasswordInputHelper

class DropPinCodeView(private val pinInputLayout: PinCodeLayout,
                      private val passwordInputLayout: View,
                      private val passwordErrorView: TextView,
                      private val passwordInputView: EditText,
                      activity: Activity,
                      loadingLayout: View,
                      completePasswordButton: View? = null,
                      passwordInputDescription: TextView)
    : MvpView<DropPinCode.Presenter>(),
        DropPinCode.View,
        CanBeClosed by CanBeClosedImpl(activity),
        CanIndicateLoading by CanIndicateLoadingImpl(loadingLayout) {

    init {
        // Wires the password field, its error view and the optional submit button so that a
        // submitted password reaches dropPinWithPassword.
        PasswordInputHelper.initPasswordInput(passwordInputView, passwordErrorView, completePasswordButton,
                { password: String -> presenter?.dropPinWithPassword(password) },
                false)

        // The forgot button only notifies the presenter; the visible input changes only when the
        // presenter calls showPasswordInput.
        pinInputLayout.setOnForgotPinCodeButtonClickListener { presenter?.switchToPasswordInput() }
        pinInputLayout.setOnInputCompletedListener { pin: String ->
            presenter?.dropPin(pin)
        }
        // The prompt and the description are set once here, not in the show methods, so they stay
        // the same across switches.
        pinInputLayout.showMessage(resources.getString(R.string.enter_pin_code))
        passwordInputDescription.text = resources.getString(R.string.drop_pin_with_password_text)
    }

    override fun showPinInput() {
        pinInputLayout.setVisible(true)
        passwordInputLayout.setVisible(false)
    }

    override fun showPasswordInput() {
        pinInputLayout.setVisible(false)
        passwordInputLayout.setVisible(true)

        passwordInputView.showKeyboard()
    }

    override fun showWrongPasswordError() {
        passwordErrorView.text = resources.getString(R.string.wrong_password)
        passwordErrorView.setVisible(true)
    }

    override fun showWrongPinError() {
        pinInputLayout.showError(resources.getString(R.string.wrong_pin_code))
    }

    override fun hideFingerprintLogo() {
        pinInputLayout.setFingerprintLogoVisible(false)
    }

    override fun showFingerprintLogo() {
        pinInputLayout.setFingerprintLogoVisible(true)
    }

    override fun showFingerprintError(error: String) {
        pinInputLayout.showError(error)
    }

    /**
     * Writes the same message to both the PIN layout and the password error view, so it is seen
     * whichever input is currently visible.
     */
    override fun showToManyRequestsError() {
        val error = resources.getString(R.string.too_many_tries)
        pinInputLayout.showError(error)
        passwordErrorView.text = error
        passwordErrorView.setVisible(true)
    }
}
