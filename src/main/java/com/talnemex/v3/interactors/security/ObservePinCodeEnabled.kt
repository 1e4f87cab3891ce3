/*
 * Emits whether PIN protection is enabled. Missing security settings count as disabled, and
 * consecutive repeats of the same value are suppressed.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.SecurityManager

class ObservePinCodeEnabled : ObservableInteractor<Boolean, NoParams> {
    override fun interact(params: NoParams) = SecurityManager.observeSecuritySettings()
            .map { it?.pinEnabled == true }
            .distinctUntilChanged()
}
