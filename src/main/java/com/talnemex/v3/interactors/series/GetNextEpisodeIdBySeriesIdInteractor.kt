/*
 * Resolves the next episode id for a series id, asking ApiUser only when TokenAuthenticator
 * reports an authorized user and otherwise emitting null with no request.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.interactors.SingleInteractor

import rx.Single

class GetNextEpisodeIdBySeriesIdInteractor : SingleInteractor<String?, String> {
    override fun interact(params: String): Single<String?> =
            if (TokenAuthenticator.getInstance().isUserAuthorized) ApiUser().getNextEpisodeId(params)
            else Single.just(null as String?)
}
