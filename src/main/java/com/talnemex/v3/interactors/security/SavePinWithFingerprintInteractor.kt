/*
 * Saves the given PIN for later fingerprint unlock by handing it to the fingerprint manager.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.utils.FingerprintManager

class SavePinWithFingerprintInteractor : CompletableInteractor<String> {
    override fun interact(params: String) = FingerprintManager.savePinWithFingerprint(params)
}
