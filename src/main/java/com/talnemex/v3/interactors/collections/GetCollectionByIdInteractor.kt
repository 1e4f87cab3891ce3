/*
 * Fetches one collection by id from the API and maps the response to a short collection item,
 * using a new Api instance for each call.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ShortCollectionItem
import rx.Single

class GetCollectionByIdInteractor : SingleInteractor<ShortCollectionItem, String> {
    override fun interact(params: String): Single<ShortCollectionItem> =
        Api().getCollectionById(params).map { ShortCollectionItem.fromDto(it) }
}
