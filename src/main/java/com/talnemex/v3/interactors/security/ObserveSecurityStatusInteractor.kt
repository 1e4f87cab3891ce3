/*
 * Builds a security status from the latest security settings and from whether a fingerprint PIN is
 * saved, and re-emits whenever either source changes.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.SecurityStatus
import com.talnemex.v3.utils.FingerprintManager

import rx.Observable

class ObserveSecurityStatusInteractor : ObservableInteractor<SecurityStatus, NoParams> {
    /**
     * combineLatest emits nothing until both sources have emitted at least once. Null settings
     * make the three settings flags false, and fingerprint availability is read again on every
     * emission.
     */
    override fun interact(params: NoParams) = Observable.combineLatest(SecurityManager.observeSecuritySettings(),
            FingerprintManager.observeHasSavedPin()) { pin, fingerprintEnabled ->
        SecurityStatus(
            pin?.pinEnabled ?: false,
            pin?.parentalControlEnabled ?: false,
            pin?.parentalControlChangeSupported ?: false,
            FingerprintManager.isFingerprintAvailable(),
            fingerprintEnabled
        )
    }
}
