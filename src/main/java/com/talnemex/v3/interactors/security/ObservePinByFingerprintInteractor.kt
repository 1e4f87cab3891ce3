/*
 * Passes through the fingerprint manager's stream of results from reading the saved PIN with a
 * fingerprint, without transforming it.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.utils.FingerprintManager

class ObservePinByFingerprintInteractor : ObservableInteractor<FingerprintManager.Result, NoParams> {
    override fun interact(params: NoParams) = FingerprintManager.getPinWithFingerprint()
}
