/*
 * Removes the PIN saved for fingerprint unlock.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.utils.FingerprintManager

import rx.Completable

class DisableFingerprintInteractor : CompletableInteractor<NoParams> {
    /**
     * The PIN is dropped as soon as interact runs, not on subscription. The returned Completable
     * only reports completion.
     */
    override fun interact(params: NoParams): Completable {
        FingerprintManager.dropSavedPin()
        return Completable.complete()
    }
}
