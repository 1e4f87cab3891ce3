package com.talnemex.common.content.base

import com.talnemex.common.content.base.dtos.AccessDto
import java.util.Date
import dateutils.DateParser
import keyed.HasKey

/**
 * Access to some resource
 * @property allowed Access status
 * @property reason Reason of resource state, such as RESTRICTED_BY_GEO, NOT_AUTHORIZED, NOT_PURCHASED, etc.
 * @property resource The resource that this access model relates to
 * @property expiresAt Date indicating when access status expires. Can be null.
 * @property userId The user id from whose point of view this access is
 */
data class AccessItem(
    val allowed: Boolean,
    val reason: ReasonType,
    val resource: ItemWithId,
    val expiresAt: Date?,
    val userId: String?,
) {
    /**
     * fromDto matches these keys exactly against the DTO reason string. Renaming one sends that
     * reason to UNKNOWN.
     */
    enum class ReasonType(override val key: String) : HasKey {
        SUBSCRIPTION_ON_HOLD("subscription_on_hold"),
        RESTRICTED_BY_GEO("restricted_by_geo"),
        NOT_AUTHORIZED("not_authorized"),
        NOT_PURCHASED("not_purchased"),
        SUBSCRIBED("subscribed"),
        RENTED("rented"),
        UNKNOWN("unknown");

        /**
         * UNKNOWN is deliberately not a failure, so unrecognised reasons do not block access on
         * their own.
         */
        val isFailReason: Boolean
            get() = when (this) {
                SUBSCRIPTION_ON_HOLD,
                RESTRICTED_BY_GEO,
                NOT_AUTHORIZED,
                NOT_PURCHASED,
                -> true

                SUBSCRIBED,
                RENTED,
                UNKNOWN,
                -> false
            }
    }

    companion object {
        fun fromDto(dto: AccessDto, userId: String?): AccessItem {
            val allowed = dto.allowed
            val reasonType = dto.reason
            // A missing or unrecognised reason key becomes UNKNOWN instead of failing, so new
            // server reasons still map.
            val reason = reasonType?.let { key -> ReasonType.values().find { it.key == key } } ?: ReasonType.UNKNOWN

            val resource = dto.resource
            val expiresAtDate = dto.expiresAt?.let { DateParser.parseDate(it) }

            return AccessItem(
                allowed = allowed,
                reason = reason,
                resource = resource,
                expiresAt = expiresAtDate,
                userId = userId,
            )
        }
    }
}
