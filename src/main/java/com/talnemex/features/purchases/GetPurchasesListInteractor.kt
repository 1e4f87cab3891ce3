/*
 * Loads one page of the user's purchases and converts each DTO with Purchase.from. When the user
 * is not authorized or purchases are disabled in the config, it returns an empty chunk without
 * making any network request.
 */
package com.talnemex.features.purchases

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.ConfigManager
import by.a1.common.api.PaginationParams
import rx.Single

object GetPurchasesListInteractor : SingleInteractor<ItemsChunk<PaginationParams, Purchase>, PaginationParams> {

    override fun interact(params: PaginationParams) =
        if (TokenAuthenticator.getInstance().isUserAuthorized && ConfigManager.getConfig().purchasesEnabled) {
            ApiSubscriptions().getPurchases(params).map { list -> list.mapItems { Purchase.from(it) } }
        } else {
            Single.just(ItemsChunk(emptyList()))
        }
}
