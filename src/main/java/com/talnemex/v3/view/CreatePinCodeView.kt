/*
 * Drives a two-step PIN creation screen over one PinCodeLayout. The presenter picks the step by
 * calling showNewPinInput or showPinConfirmationInput, which set a flag and a prompt, and the
 * input listener uses that flag to send each completed PIN to the matching presenter callback.
 */
package com.talnemex.v3.view

import android.app.Activity
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.CreatePinCode

class CreatePinCodeView(private val activity: Activity, private val pinCodeLayout: PinCodeLayout) : MvpView<CreatePinCode.Presenter>(),
        CreatePinCode.View {

    /**
     * Starts false, so a PIN completed before either show method runs is treated as a new PIN.
     */
    private var confirmation = false

    init {
        pinCodeLayout.setOnInputCompletedListener { pin: String ->
            if (confirmation) {
                presenter?.onPinConfirmationEntered(pin)
            } else {
                presenter?.onPinCodeEntered(pin)
            }
        }
    }

    override fun showNewPinInput() {
        confirmation = false
        pinCodeLayout.showMessage(resources.getString(R.string.create_pin_code))
    }

    override fun showPinConfirmationInput() {
        confirmation = true
        pinCodeLayout.showMessage(resources.getString(R.string.confirm_pin_code))
    }

    override fun showWrongConfirmationError() {
        pinCodeLayout.showError(resources.getString(R.string.wrong_pin_code_confirmation))
    }

    override fun showPinCreationError() {
        pinCodeLayout.showError(resources.getString(R.string.pin_creation_error))
    }

    override fun showLoading() {
        pinCodeLayout.showLoading()
    }

    override fun close() {
        // Keeps a second close call from finishing an activity that is already finishing.
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
