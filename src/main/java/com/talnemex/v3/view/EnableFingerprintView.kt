/*
 * Prompts for a PIN and, once input is complete, hands it to the presenter to save it and enable
 * fingerprint. Closing and loading indication are delegated to CanBeClosedImpl and
 * CanIndicateLoadingImpl, built from the activity and the loading view.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.CanIndicateLoading
import com.talnemex.v3.contract.EnableFingerprint

class EnableFingerprintView(
        activity: Activity,
        loadingIndicator: View,
        val pinLayout: PinCodeLayout
) : MvpView<EnableFingerprint.Presenter>(),
        EnableFingerprint.View,
        CanBeClosed by CanBeClosedImpl(activity),
        CanIndicateLoading by CanIndicateLoadingImpl(loadingIndicator) {
    init {
        pinLayout.showMessage(resources.getString(R.string.enter_pin_code))
        // Input completed while no presenter is attached is ignored.
        pinLayout.setOnInputCompletedListener { presenter?.savePinAndEnableFingerprint(it) }
    }

    /**
     * Both error methods write to the PIN layout itself, so a server failure and a wrong PIN
     * differ only in the message shown.
     */
    override fun showUnknownServerError() {
        pinLayout.showError(resources.getString(R.string.pin_code_verification_error))
    }

    override fun showWrongPinError() {
        pinLayout.showError(resources.getString(R.string.wrong_pin_code))
    }
}
