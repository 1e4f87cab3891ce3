/*
 * Shows a PIN-entry dialog through the given FragmentManager, sends the dialog's events to the
 * presenter, and applies the presenter's error, loading and fingerprint-logo calls to the dialog's
 * code layout. Every method finds the dialog by the same fragment tag, so they all act on
 * whichever dialog is registered under it. When no dialog is registered, the display calls do
 * nothing. showPinCodeInput replaces any existing dialog before showing a new one.
 */
package com.talnemex.v3.view

import androidx.fragment.app.FragmentManager

import com.talnemex.v3.fragment.PinInputDialog
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.PinCodeValidator

class PinCodeValidatorView(private val fragmentManager: FragmentManager) : MvpView<PinCodeValidator.Presenter>(), PinCodeValidator.View {

    companion object {
        /**
         * Used both when showing the dialog and in every lookup, so the value must stay the same
         * in both places or the lookups return null.
         */
        private const val tag = "pinCodeValidatorDialog"
    }

    override fun hidePinCodeInput() {
        (fragmentManager.findFragmentByTag(tag) as PinInputDialog?)?.dismiss()
    }

    override fun showCodeVerificationError() {
        getPinLayout()?.showError(resources.getString(R.string.pin_code_verification_error))
    }

    override fun showFingerprintError(error: String) {
        getPinLayout()?.showError(error)
    }

    override fun showFingerprintLogo() {
        getPinLayout()?.fingerprintLogoVisible = true
    }

    override fun hideFingerprintLogo() {
        getPinLayout()?.fingerprintLogoVisible = false
    }

    override fun showLoading() {
        getPinLayout()?.showLoading()
    }

    override fun showPinCodeInput() {
        // Detach the old dialog's callbacks so its dismissal doesn't reach the presenter
        (fragmentManager.findFragmentByTag(tag) as PinInputDialog?)?.apply {
            onDismissListener = {}
            onInputCompletedListener = {}
            dismiss()
        }
        PinInputDialog().apply {
            onDismissListener = { onFragmentDismissed() }
            onInputCompletedListener = { onInputCompleted(it) }
            onForgetPinCodeListener = { presenter?.changePin() }
            // Qualified because inside apply the bare names fragmentManager and tag would resolve
            // to the dialog fragment's own members, not this view's.
            show(this@PinCodeValidatorView.fragmentManager, PinCodeValidatorView.tag)
        }
    }

    override fun showWrongCodeError() {
        getPinLayout()?.showError(resources.getString(R.string.wrong_pin_code))
    }

    /**
     * Returns null when no PinInputDialog is registered under the tag, which turns every caller
     * into a no-op.
     */
    private fun getPinLayout(): PinCodeLayout? = (fragmentManager.findFragmentByTag(tag) as PinInputDialog?)?.codeLayout

    /**
     * Runs when the current dialog reports dismissal; a replaced dialog's listener was cleared
     * first, so only the live dialog reaches the presenter.
     */
    private fun onFragmentDismissed() {
        presenter?.onInputHidden()
    }

    private fun onInputCompleted(pin: String) {
        presenter?.onPinCodeEntered(pin)
    }
}
