/*
 * Drives a PIN entry dialog fragment for the PIN validation presenter, finding the dialog by a
 * fixed fragment tag instead of holding a reference. showPinCodeInput replaces any dialog under
 * that tag and wires the new dialog's callbacks to the presenter. The other methods look the
 * dialog up again each time and forward loading, error and fingerprint-logo changes to its code
 * layout. They do nothing when no dialog is attached.
 */
package com.talnemex.leanback.views

import androidx.fragment.app.FragmentManager
import com.talnemex.leanback.R
import com.talnemex.androidtv.fragment.PinInputDialog as PinInputDialogDeprecated
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.PinCodeValidator

class PinCodeValidatorViewDeprecated(private val fragmentManager: FragmentManager) : MvpView<PinCodeValidator.Presenter>(), PinCodeValidator.View {
    /**
     * This is resolved again on every access. It is null when no dialog with the tag is in the
     * fragment manager, which makes the display calls below silently do nothing.
     */
    private val pinLayout: PinCodeLayout?
        get() = (fragmentManager.findFragmentByTag(tag) as PinInputDialogDeprecated?)?.codeLayout

    override fun showPinCodeInput() {
        // detach listeners from a previously shown dialog and dismiss it
        (fragmentManager.findFragmentByTag(tag) as PinInputDialogDeprecated?)?.apply {
            // The listeners are blanked before dismissing, so closing the old dialog does not
            // report onInputHidden or a PIN to the presenter while the new one is shown.
            onDismissListener = { }
            onInputCompletedListener = { }
            dismiss()
        }
        // The new dialog is added under the same tag, so later lookups and hidePinCodeInput find
        // it.
        PinInputDialogDeprecated().apply {
            onDismissListener = { onFragmentDismissed() }
            onInputCompletedListener = { pin -> onInputCompleted(pin) }
            onForgetPinCodeListener = { presenter?.changePin() }
        }.show(fragmentManager, tag)
    }

    private fun onInputCompleted(pin: String) {
        presenter?.onPinCodeEntered(pin)
    }

    private fun onFragmentDismissed() {
        presenter?.onInputHidden()
    }

    override fun hidePinCodeInput() {
        (fragmentManager.findFragmentByTag(tag) as PinInputDialogDeprecated?)?.dismiss()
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
         * One tag is shared by every lookup, so only one dialog from this view is reachable at a
         * time.
         */
        private const val tag = "pinCodeValidatorDialog"
    }
}
