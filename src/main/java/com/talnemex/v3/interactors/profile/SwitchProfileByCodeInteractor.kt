/*
 * Switches to the profile whose switch code equals the given string, handing the PIN check and the
 * switch to SwitchProfileInteractor. It loads the profile list first, then either forwards the
 * match or returns the current profile marked as not switched. The caller can then tell a wrong
 * code apart from a completed switch or a request for a PIN.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.LogTv
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import rx.Single

class SwitchProfileByCodeInteractor : SingleInteractor<MayRequirePinValidation<SwitchProfileByCodeResult>, MayRequirePinParams<String>> {
    private val getProfiles = GetProfilesListInteractor()
    private val switchProfile = SwitchProfileInteractor()

    override fun interact(params: MayRequirePinParams<String>): Single<MayRequirePinValidation<SwitchProfileByCodeResult>> {
        LogTv.d(this, "search for profile by code:", params)
        return getProfiles.interact(NoParams())
                .flatMap { profiles ->
                    profiles.firstOrNull { it.switchCode == params.params }?.let {
                        // The first matching profile wins and the PIN flag is passed through
                        // unchanged. profileSwitched is true whenever a match exists, including
                        // when the result asks for a PIN.
                        switchProfile.interact(MayRequirePinParams(it, params.pinValidated))
                                .map { it.let { MayRequirePinValidation(it.pinValidationRequired, SwitchProfileByCodeResult(it.data, true)) } }
                    // No profile matches the code: report the current one as not switched
                    } ?: Single.just(MayRequirePinValidation(false, SwitchProfileByCodeResult(profiles.firstOrNull { it.isCurrent }, false)))
                }
    }
}
