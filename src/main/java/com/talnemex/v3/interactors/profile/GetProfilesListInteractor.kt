package com.talnemex.v3.interactors.profile

import com.talnemex.v3.items.ProfileItem
import com.talnemex.api.ApiUser
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/** The account's profiles, the current one marked. */
class GetProfilesListInteractor : SingleInteractor<List<ProfileItem>, NoParams> {
    override fun interact(params: NoParams): Single<List<ProfileItem>> =
        ApiUser().profiles.zipWith(ProfileCache.getCurrentProfile()) { response, current ->
            response.data.map { ProfileItem.fromData(it).let { profile -> profile.copy(isCurrent = profile.id == current?.id) } }
        }
}
