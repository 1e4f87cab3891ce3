/*
 * The presenter saves an entered PIN and enables fingerprint; the view reports a wrong PIN or a
 * server error.
 */
package com.talnemex.v3.contract

object EnableFingerprint {
    interface View : CanBeClosed, CanIndicateLoading {
        fun showWrongPinError()
        fun showUnknownServerError()
    }

    interface Presenter {
        fun savePinAndEnableFingerprint(pin: String)
    }

}
