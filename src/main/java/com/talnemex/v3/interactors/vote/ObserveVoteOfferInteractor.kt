package com.talnemex.v3.interactors.vote

import by.a1.common.content.votes.VoteOfferItem
import by.a1.common.content.votes.VoteStateManager
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable

/**
 * Written from its caller (v3 BlocksPagePresenter), which existed nowhere: the vote offer that
 * VoteStateManager holds, null while it is hidden.
 */
class ObserveVoteOfferInteractor : ObservableInteractor<VoteOfferItem?, NoParams> {
    override fun interact(params: NoParams): Observable<VoteOfferItem?> =
        flowAsObservable { VoteStateManager.observeState() }
}
