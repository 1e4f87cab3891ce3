/*
 * Loads one page of purchases through the subscriptions API and converts each item with
 * Purchase::from. Only authorized users with purchases enabled in the global config get a request.
 */
package com.talnemex.common.content.purchases.usecases

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.payments.ApiSubscriptions
import paging.Chunk
import rx.Single

object GetPurchasesListInteractor {
    fun interact(params: PaginationParams): Single<Chunk<PaginationParams, Purchase>> =
        if (UserInfo.isAuthorized()
            && getGlobalConfig().baseConfig.purchasesEnabled
        ) {
            ApiSubscriptions().getPurchases2(params).map { it.map(Purchase::from) }
        } else {
            // In every other case an empty chunk is returned at once, so callers see no purchases
            // rather than an error.
            Single.just(Chunk<PaginationParams, Purchase>(emptyList()))
        }
}
