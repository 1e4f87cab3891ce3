package com.talnemex.v3.interactors.profile

import com.talnemex.v3.items.ProfileItem
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/** The current profile, null while no user is signed in. */
class GetCurrentProfileInteractor : SingleInteractor<ProfileItem?, NoParams> {
    override fun interact(params: NoParams): Single<ProfileItem?> = ProfileCache.getCurrentProfile()
}
