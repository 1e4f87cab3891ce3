package com.talnemex.v3.interactors.profile

import com.talnemex.v3.items.ProfileItem
import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

/** Deletes the profile from the account. */
class DeleteProfileInteractor : CompletableInteractor<ProfileItem> {
    override fun interact(params: ProfileItem): Completable = ApiUser().deleteProfile(params.id).toCompletable()
}
