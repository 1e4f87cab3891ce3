package com.talnemex.features.pinCode

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import com.talnemex.v3.fragment.PinInputDialog
import com.talnemex.lib.R

/**
 * Shows the [PinCodeValidationHelper]'s state in a [PinInputDialog]: a state opens the dialog (or
 * updates the open one), null closes it. The dialog answers through the state's own callbacks.
 */
class PinCodeValidationHolder(
    private val fragmentManager: FragmentManager,
    private val resources: Resources
) {
    private var state: PinCodeValidationHelper.State? = null
    private var shownStatus: PinCodeValidationHelper.Status? = null

    private val dialog: PinInputDialog?
        get() = fragmentManager.findFragmentByTag(TAG) as PinInputDialog?

    fun renderState(state: PinCodeValidationHelper.State?) {
        this.state = state
        if (state == null) {
            shownStatus = null
            dialog?.apply { onDismissListener = {} }?.dismiss()
            return
        }
        if (dialog == null) {
            shownStatus = null
            PinInputDialog().show(fragmentManager, TAG)
            fragmentManager.executePendingTransactions()
        }
        dialog?.apply {
            onDismissListener = { this@PinCodeValidationHolder.state?.dismiss?.invoke() }
            onInputCompletedListener = { this@PinCodeValidationHolder.state?.submit?.invoke(it) }
            onForgetPinCodeListener = { this@PinCodeValidationHolder.state?.goToChangePin?.invoke() }
        }
        val layout = dialog?.codeLayout ?: return
        layout.setFingerprintLogoVisible(state.fingerprintAvailable)
        // The same status again (the screen renders on every change) leaves the typed digits alone.
        if (state.status == shownStatus) return
        shownStatus = state.status
        when (val status = state.status) {
            PinCodeValidationHelper.Status.Idle -> layout.showMessage(resources.getString(R.string.enter_pin_code))
            PinCodeValidationHelper.Status.Loading -> layout.showLoading()
            PinCodeValidationHelper.Status.WrongCode -> layout.showError(resources.getString(R.string.wrong_pin_code))
            PinCodeValidationHelper.Status.CodeVerificationError ->
                layout.showError(resources.getString(R.string.pin_code_verification_error))
            is PinCodeValidationHelper.Status.FingerprintReadingError -> layout.showError(status.message)
        }
    }

    private companion object {
        const val TAG = "pinCodeValidationDialog"
    }
}
