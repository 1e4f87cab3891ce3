/*
 * Turns subscription DTOs into subscription items, passing true to fromDtos, and keeps only the
 * product id of each one.
 */
package com.talnemex.features.featuredProducts

import by.a1.common.content.subscriptions.dtos.SubscriptionDto
import by.a1.common.content.subscriptions.items.SubscriptionItem
import rx.functions.Func1

object SubscribedProductIdsMapper : Func1<List<SubscriptionDto>, List<String>> {
    override fun call(list: List<SubscriptionDto>) =
            SubscriptionItem.fromDtos(list, true).map { it.product.id }
}
