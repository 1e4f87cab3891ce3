/*
 * Drives a PIN change screen that runs in stages. The presenter calls showInput with a stage and
 * an optional error. The view stores the stage and shows either the PIN pad or a password form.
 * Each completed PIN entry goes to the presenter method for the stored stage, and the password
 * form reports through PasswordInputHelper. Closing and loading indication are delegated to the
 * two helper classes, with loadingLayout as the view shown while loading.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes

import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.CanIndicateLoading
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.view.helpers.PasswordInputHelper

class ChangePinCodeView(
    private val pinInputLayout: PinCodeLayout,
    private val passwordInputLayout: View,
    private val passwordErrorView: TextView,
    private val passwordInputView: EditText,
    completePasswordButton: View? = null,
    activity: Activity,
    loadingLayout: View,
    passwordInputDescription: TextView
) : MvpView<ChangePinCode.Presenter>(), ChangePinCode.View,
    CanBeClosed by CanBeClosedImpl(activity),
    CanIndicateLoading by CanIndicateLoadingImpl(loadingLayout) {

    /**
     * Null until the first showInput call; a completed PIN before then, or during the PASSWORD
     * stage, goes to no presenter method.
     */
    private var currentStage: ChangePinCode.InputStage? = null

    init {
        PasswordInputHelper.initPasswordInput(
            password = passwordInputView,
            error = passwordErrorView,
            completeButton = completePasswordButton,
            onPasswordInputCompleted = { presenter?.passwordEntered(it) }
        )
        // The handler is chosen from currentStage at the moment the PIN is completed, not when the
        // listener was set.
        pinInputLayout.setOnInputCompletedListener { enteredPin ->
            when (currentStage) {
                ChangePinCode.InputStage.OLD_PIN -> presenter?.oldPinEntered(enteredPin)
                ChangePinCode.InputStage.NEW_PIN -> presenter?.newPinEntered(enteredPin)
                ChangePinCode.InputStage.NEW_PIN_CONFIRMATION -> presenter?.newPinConfirmationEntered(enteredPin)
                else -> Unit
            }
        }
        passwordInputDescription.text = resources.getString(R.string.change_pin_with_password_text)
    }

    override fun showInput(input: ChangePinCode.InputStage, error: ChangePinCode.Error?) {
        // Set before rendering, because showPinInput reads currentStage to choose the WRONG_DATA
        // message.
        currentStage = input
        when (input) {
            // Only the old-PIN stage shows the forgot-PIN button, which asks the presenter to
            // switch to password mode.
            ChangePinCode.InputStage.OLD_PIN -> showPinInput(R.string.enter_pin_code, error, true)
            ChangePinCode.InputStage.PASSWORD -> showPasswordInput(error)
            ChangePinCode.InputStage.NEW_PIN -> showPinInput(R.string.enter_new_pin, error)
            ChangePinCode.InputStage.NEW_PIN_CONFIRMATION -> showPinInput(R.string.confirm_pin_code, error)
        }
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

    private fun showPasswordInput(error: ChangePinCode.Error?) {
        pinInputLayout.setVisible(false)
        passwordInputLayout.setVisible(true)

        passwordErrorView.setVisible(error != null)
        // WRONG_DATA and UNKNOWN_SERVER_ERROR each map to a message; a null error clears the text,
        // and the view is hidden.
        passwordErrorView.text = when (error) {
            ChangePinCode.Error.WRONG_DATA -> resources.getString(R.string.wrong_password)
            ChangePinCode.Error.UNKNOWN_SERVER_ERROR -> resources.getString(R.string.cant_change_pin_error)
            else -> null
        }

        passwordInputView.showKeyboard()
    }

    private fun showPinInput(messageRes: Int, error: ChangePinCode.Error? = null, forgotPinVisible: Boolean = false) {
        // Hides the keyboard that showPasswordInput opens.
        passwordInputView.hideKeyboard()
        pinInputLayout.setVisible(true)
        passwordInputLayout.setVisible(false)

        pinInputLayout.showMessage(resources.getString(messageRes))

        // A server error shows the same message at every stage. WRONG_DATA shows a message only on
        // the old-PIN and confirmation stages, so a WRONG_DATA on NEW_PIN shows just the prompt.
        if (error == ChangePinCode.Error.UNKNOWN_SERVER_ERROR) {
            showPinError(R.string.cant_change_pin_error)
        } else if (error == ChangePinCode.Error.WRONG_DATA) {
            when (currentStage) {
                ChangePinCode.InputStage.OLD_PIN ->
                    showPinError(R.string.wrong_pin_code)
                ChangePinCode.InputStage.NEW_PIN_CONFIRMATION ->
                    showPinError(R.string.wrong_pin_code_confirmation)
                else -> Unit
            }
        }

        // The listener is reset on every call, so the forgot-PIN listener from the old-PIN stage
        // does not stay active on later stages.
        if (forgotPinVisible) {
            pinInputLayout.setOnForgotPinCodeButtonClickListener {
                presenter?.switchToPasswordMode()
            }
        } else {
            pinInputLayout.setOnForgotPinCodeButtonClickListener(null)
        }
    }

    private fun showPinError(@StringRes errorRes: Int) {
        pinInputLayout.showError(resources.getString(errorRes))
    }
}
