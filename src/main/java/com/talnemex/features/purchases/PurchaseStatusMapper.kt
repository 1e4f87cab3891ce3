/*
 * Wraps PurchaseStatus.fromDtoMapByContentId as an Rx Func1, so access lists can be passed
 * straight to map and turned into statuses keyed by content id.
 */
package com.talnemex.features.purchases

import by.a1.common.content.base.dtos.ExtendedAccessDto
import rx.functions.Func1

internal object PurchaseStatusMapper : Func1<List<ExtendedAccessDto>, Map<String, PurchaseStatus>> {
    override fun call(accesses: List<ExtendedAccessDto>): Map<String, PurchaseStatus> =
        PurchaseStatus.fromDtoMapByContentId(accesses)
}
