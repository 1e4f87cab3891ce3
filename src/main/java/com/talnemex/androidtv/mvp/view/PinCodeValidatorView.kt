/*
 * Shows and hides a PIN entry dialog, which is kept in the fragment manager under one fixed tag,
 * and forwards the dialog's events to the presenter. showPinCodeInput replaces any existing dialog
 * with a fresh one whose listeners report completed input, dismissal and the forget-PIN action.
 * The loading, error and fingerprint-logo calls reach the dialog through pinLayout, so they do
 * nothing while no dialog holds the tag.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.fragment.PinInputDialog
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.PinCodeValidator

class PinCodeValidatorView(
        private val fragmentManager: FragmentManager
) : MvpView<PinCodeValidator.Presenter>(), PinCodeValidator.View {
    /**
     * The dialog is looked up on every access rather than stored, so this always follows whichever
     * dialog currently holds the tag.
     */
    private val pinLayout: PinCodeLayout?
        get() = (fragmentManager.findFragmentByTag(tag) as PinInputDialog?)?.codeLayout

    override fun showPinCodeInput() {
        // The old dialog is dismissed here. With its listeners cleared, its dismissal or later
        // input cannot call onInputHidden or submit a pin on behalf of the new dialog.
        val fragment = fragmentManager.findFragmentByTag(tag) as PinInputDialog?
        if (fragment != null) {
            // Detach the previous dialog from this view
            fragment.onDismissListener = {}
            fragment.onInputCompletedListener = {}
            fragment.dismiss()
        }
        // All listeners are set before show, so the new dialog reports to this view from the
        // start.
        val dialog = PinInputDialog().apply {
            onDismissListener = { onFragmentDismissed() }
            onInputCompletedListener = { onInputCompleted(it) }
            onForgetPinCodeListener = { presenter?.changePin() }
        }
        dialog.show(fragmentManager, tag)
    }

    private fun onInputCompleted(pin: String) {
        presenter?.onPinCodeEntered(pin)
    }

    private fun onFragmentDismissed() {
        presenter?.onInputHidden()
    }

    override fun hidePinCodeInput() {
        // Does nothing if no dialog is found under the tag.
        val fragment = fragmentManager.findFragmentByTag(tag) as PinInputDialog?
        fragment?.dismiss()
    }

    override fun showLoading() {
        pinLayout?.showLoading()
    }

    override fun showWrongCodeError() {
        pinLayout?.showError(resources.getString(R.string.wrong_pin_code))
    }

    override fun showCodeVerificationError() {
        pinLayout?.showError(resources.getString(R.string.pin_code_verification_error))
    }

    override fun hideFingerprintLogo() {
        pinLayout?.setFingerprintLogoVisible(false)
    }

    override fun showFingerprintLogo() {
        pinLayout?.setFingerprintLogoVisible(true)
    }

    override fun showFingerprintError(error: String) {
        pinLayout?.showError(error)
    }

    companion object {
        /**
         * Show, hide and pinLayout all address a dialog through this single tag.
         */
        private const val tag = "pinCodeValidatorDialog"
    }
}
