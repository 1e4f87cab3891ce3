/*
 * Turns access records into purchase states: a subscription, a permanent purchase, or a rent that
 * is either bought or already active. fromDto decides each record, and fromDtoMapByContentId keys
 * the non-null results by resource id.
 */
package com.talnemex.features.purchases

import by.a1.common.content.base.dtos.ExtendedAccessDto
import by.a1.common.content.events.items.PeriodItem

sealed class PurchaseStatus {

    object Subscribed : PurchaseStatus()
    object Purchased : PurchaseStatus()

    data class RentActivated(
        val availableForDuration: PeriodItem
    ) : PurchaseStatus()

    data class Rented(
        val startWatchingInPeriod: PeriodItem,
        val availableForDuration: PeriodItem
    ) : PurchaseStatus()

    companion object {
        /**
         * Records that map to null are dropped; if two records share a resource id, toMap keeps
         * the later one.
         */
        fun fromDtoMapByContentId(dtos: List<ExtendedAccessDto>): Map<String, PurchaseStatus> =
            dtos.mapNotNull { dto ->
                fromDto(dto)?.let { dto.resource.id to it }
            }.toMap()

        fun fromDto(it: ExtendedAccessDto): PurchaseStatus? {
            // Records that are not allowed, and allowed ones with no reason object, both give
            // null.
            if (it.allowed) {
                return it.reasonObject?.let { reason ->
                    if (reason.rentPlan != null) {
                        val watchPeriod = PeriodItem.fromDto(reason.rentPlan.startWatchingInPeriod)
                        val availablePeriod = PeriodItem.fromDto(reason.rentPlan.availableForDuration)
                        when {
                            // a rent plan with any unlimited period counts as a permanent purchase
                            watchPeriod.isUnlimited() || availablePeriod.isUnlimited() -> Purchased
                            // A "purchased" rent keeps both periods, while an "active" one keeps
                            // only the available duration; any other status gives null.
                            reason.status == "purchased" -> Rented(watchPeriod, availablePeriod)
                            reason.status == "active" -> RentActivated(availablePeriod)
                            else -> null
                        }
                    } else {
                        // With no rent plan, only status "active" gives Subscribed; any other
                        // status gives null.
                        Subscribed.takeIf { reason.status == "active" }
                    }
                }
            }

            return null
        }
    }
}
