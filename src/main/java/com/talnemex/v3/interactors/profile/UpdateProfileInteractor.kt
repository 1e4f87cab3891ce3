/*
 * Creates a new profile or updates an existing one through ApiUser, passing null for fields that
 * did not change. It then maps the response data to a ProfileItem and runs ProfileUpdatedAction
 * with the params on success.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.items.ProfileItem
import rx.Single

class UpdateProfileInteractor : SingleInteractor<ProfileItem, ProfileUpdateParams> {
    override fun interact(params: ProfileUpdateParams): Single<ProfileItem> {
        val original = params.original
        val changed = params.changed
        // Only values that differ from the original profile are sent
        val name = changed.name.takeIf { original.isNew || it != original.name }
        val gender = changed.gender.takeIf { it != original.gender }
        val birthDate = changed.birthDate.takeIf { it != original.birthDate }
        val ageRestriction = changed.ageRestriction.takeIf { it != original.ageRestriction }
        // The kid flag is never sent for the account creator, whether the profile is new or
        // existing.
        val isKid = changed.isSetAsKid.takeIf { !original.isAccountCreator && (original.isNew || it != original.isSetAsKid) }
        val code = changed.switchCode.takeIf { original.isNew || it != original.switchCode }
        // A null avatar is dropped in every case, even for a new profile.
        val avatar = changed.avatar.takeIf { it != null && (original.isNew || it != original.avatar) }
        val api = if (original.isNew)
            ApiUser()
                    .createProfile(name, gender, birthDate, ageRestriction, isKid, code, avatar)
        else
            ApiUser()
                    .updateProfile(original.id, name, gender, birthDate, ageRestriction, isKid, code, avatar)
        return api
                .map { ProfileItem.fromData(it.data) }
                .doOnSuccess(ProfileUpdatedAction(params))
    }
}
