package com.talnemex.v3.interactors.profile

import com.talnemex.cache.ProfileCache
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.items.ProfileItem
import rx.functions.Action1

/** After a saved edit of the current profile, the kept current profile is loaded again. */
class ProfileUpdatedAction(private val params: ProfileUpdateParams) : Action1<ProfileItem> {
    override fun call(updated: ProfileItem) {
        if (params.original.isCurrent) ProfileCache.invalidate()
    }
}
