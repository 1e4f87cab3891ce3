/*
 * Converts an access DTO into a record of whether a resource may be opened, why, until when and
 * for which user. The reason key is matched exactly against the enum keys, and a missing or
 * unmatched key becomes UNKNOWN.
 */
package by.a1.common.content.base

import com.talnemex.common.content.base.ItemWithId
import by.a1.common.content.base.dtos.AccessDto
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.kotlin.extensions.enums.WithKey
import java.util.Date

data class AccessItem(
    val allowed: Boolean,
    val reason: ReasonType,
    val resource: ItemWithId,
    val expiresAt: Date?,
    val userId: String?
) {

    enum class ReasonType(override val key: String) : WithKey {

        SUBSCRIPTION_ON_HOLD("subscription_on_hold"),
        RESTRICTED_BY_GEO("restricted_by_geo"),
        NOT_AUTHORIZED("not_authorized"),
        NOT_PURCHASED("not_purchased"),

        SUBSCRIBED("subscribed"),
        RENTED("rented"),

        UNKNOWN("unknown");

        /**
         * Only the four denial reasons count as failures; SUBSCRIBED, RENTED and UNKNOWN return
         * false.
         */
        fun isFailReason() =
            this == SUBSCRIPTION_ON_HOLD ||
                    this == RESTRICTED_BY_GEO ||
                    this == NOT_AUTHORIZED ||
                    this == NOT_PURCHASED
    }

    companion object {
        /**
         * expiresAt is parsed only when present, and null stays null. Matching is exact, so
         * "rented" maps to RENTED but "Rented" maps to UNKNOWN.
         */
        fun fromDto(dto: AccessDto, userId: String?): AccessItem {
            return AccessItem(
                allowed = dto.allowed,
                reason = dto.reason?.let { key ->
                    ReasonType.entries.find { reason -> reason.key == key }
                } ?: ReasonType.UNKNOWN,
                resource = dto.resource,
                expiresAt = dto.expiresAt?.let { DateFormatHelper.parseDate(it) },
                userId = userId
            )
        }
    }

}
