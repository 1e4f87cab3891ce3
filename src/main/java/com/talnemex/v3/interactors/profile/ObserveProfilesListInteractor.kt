package com.talnemex.v3.interactors.profile

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.ProfileItem
import rx.Observable

/** The account's profiles, the current one marked: loaded again each time the current profile changes. */
class ObserveProfilesListInteractor : ObservableInteractor<List<ProfileItem>, NoParams> {
    private val getProfiles = GetProfilesListInteractor()

    override fun interact(params: NoParams): Observable<List<ProfileItem>> =
        ProfileCache.observeCurrentProfile().switchMap { getProfiles.interact(params).toObservable() }
}
