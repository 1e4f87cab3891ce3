/*
 * Switches the active profile after first deciding whether a PIN must be entered. isPinRequired
 * runs before anything else. If it yields true, a result flagged as needing a PIN is returned and
 * no switch happens. Otherwise AuthManager switches the profile and the profile cache is read back
 * for the new current profile.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.cache.ProfileCache
import com.talnemex.features.auth.AuthManager
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import com.talnemex.v3.items.ProfileItem
import rx.Single

class SwitchProfileInteractor : SingleInteractor<MayRequirePinValidation<ProfileItem>, MayRequirePinParams<ProfileItem>> {
    override fun interact(params: MayRequirePinParams<ProfileItem>) = isPinRequired(params.pinValidated)
            .flatMap {
                if (it) Single.just(MayRequirePinValidation<ProfileItem>(true)) else
                    switchProfile(params.params)
                            .map { MayRequirePinValidation(false, it) }
            }

    /**
     * No PIN is needed when the caller already validated it or one was verified recently.
     * Otherwise a PIN is required only for a current profile restricted as a kid, with both PIN
     * and parental control enabled. A null profile or null settings counts as not required.
     */
    private fun isPinRequired(pinValidated: Boolean): Single<Boolean> = if (pinValidated || PinVerificationManager.isPinVerifiedRecently())
        Single.just(false)
    else ProfileCache.getCurrentProfile().zipWith(SecurityManager.getSecuritySettings()) { profile, settings ->
        profile?.isRestrictedAsKid == true && settings?.pinEnabled == true && settings.parentalControlEnabled
    }

    /**
     * Converting the Completable to a Single means the cache is read only after the switch
     * completes.
     */
    private fun switchProfile(profile: ProfileItem): Single<ProfileItem> = AuthManager
            .switchToProfile(profile)
            .toSingleDefault(Unit)
            .flatMap { ProfileCache.getCurrentProfile() }
}
