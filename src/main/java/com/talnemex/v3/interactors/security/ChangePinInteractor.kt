/*
 * Changes the PIN through the user API. If a PIN was saved for fingerprint unlock, the new PIN is
 * saved in its place afterwards.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.items.ChangePinParams
import com.talnemex.v3.utils.FingerprintManager

import rx.Completable

class ChangePinInteractor : CompletableInteractor<ChangePinParams> {

    private val savePin = SavePinWithFingerprintInteractor()

    override fun interact(params: ChangePinParams): Completable {
        // Read when interact is called, before the request is made, so the decision follows the
        // fingerprint state at that moment.
        val needSavePinByFingerprint = FingerprintManager.hasSavedPin()
        return ApiUser().changePinCode(params.oldPin, params.password, params.newPin).flatMapCompletable {
            if (needSavePinByFingerprint) savePin.interact(params.newPin)
            else Completable.complete()
        }
    }
}
