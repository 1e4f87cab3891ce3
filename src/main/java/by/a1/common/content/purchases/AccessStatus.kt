/*
 * Decides whether the user may watch a content item, and why, from an access DTO. fromDto turns
 * the DTO's reason key into a ReasonType. When the DTO is allowed and carries a reason object,
 * fromDto tries to build a subscription or rental subtype from its status and rent plan. Every
 * other case becomes Other, which keeps the DTO's raw allowed flag. The is* helpers look only at
 * reason, so they give the same answer whichever subtype holds it. fromDtoMapByContentId runs
 * fromDto over a list and keys the results by resource id.
 */
package by.a1.common.content.purchases

import by.a1.common.content.base.dtos.ExtendedAccessDto
import by.a1.common.content.events.items.PeriodItem
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.kotlin.extensions.enums.WithKey
import java.io.Serializable
import java.util.Date

sealed class AccessStatus(
    val reason: ReasonType,
    val allowed: Boolean = true,
) : Serializable {
    /**
     * Each key is matched against the DTO's reason string. A string that matches no key becomes
     * UNKNOWN.
     */
    enum class ReasonType(override val key: String) : WithKey, Serializable {
        SUBSCRIPTION_ON_HOLD("subscription_on_hold"),
        RESTRICTED_BY_GEO("restricted_by_geo"),
        NOT_AUTHORIZED("not_authorized"),
        NOT_PURCHASED("not_purchased"),
        SUBSCRIBED("subscribed"),
        RENTED("rented"),
        UNKNOWN("unknown")
    }

    class Subscribed(
        reason: ReasonType,
    ) : AccessStatus(reason)

    /**
     * Purchased only groups the rental subtypes and does not extend AccessStatus itself. Each
     * nested class extends AccessStatus directly.
     */
    sealed class Purchased {
        class Rented(
            reason: ReasonType,
            val startWatchingInPeriod: PeriodItem,
            val availableForDuration: PeriodItem,
            val expiresAt: Date,
        ) : AccessStatus(reason)

        class RentActivated(
            reason: ReasonType,
            val availableForDuration: PeriodItem,
            val expiresAt: Date,
        ) : AccessStatus(reason)

        class Unlimited(
            reason: ReasonType,
        ) : AccessStatus(reason)
    }

    class Other(
        reason: ReasonType,
        allowed: Boolean,
    ) : AccessStatus(reason, allowed)

    fun isNotAuthorized(): Boolean = reason == ReasonType.NOT_AUTHORIZED

    fun isNotPurchased(): Boolean = reason == ReasonType.NOT_PURCHASED

    fun isRestrictedByGeo(): Boolean = reason == ReasonType.RESTRICTED_BY_GEO

    fun isSubscriptionOnHold(): Boolean = reason == ReasonType.SUBSCRIPTION_ON_HOLD

    /**
     * Prints only allowed and reason, so a subtype and its periods or expiry date do not appear.
     */
    override fun toString(): String {
        return "AccessStatus(allowed=$allowed, reason=$reason)"
    }

    companion object {
        fun fromDto(dto: ExtendedAccessDto): AccessStatus {
            val type = ReasonType.values().find { it.key == dto.reason } ?: ReasonType.UNKNOWN

            if (dto.allowed) {
                val reasonObject = dto.reasonObject

                if (reasonObject != null) {
                    val accessStatus =
                        if (reasonObject.rentPlan == null) {
                            // With no rent plan the result is a subscription, but only when the
                            // status is "active". Any other status gives null, which falls through
                            // to Other.
                            Subscribed(reason = type).takeIf { reasonObject.status == "active" }
                        } else {
                            val startPeriod = PeriodItem.fromDto(reasonObject.rentPlan.startWatchingInPeriod)
                            val availablePeriod = PeriodItem.fromDto(reasonObject.rentPlan.availableForDuration)

                            // If either period is unlimited the result is Unlimited, and the
                            // status is not checked.
                            if (startPeriod.isUnlimited() || availablePeriod.isUnlimited()) {
                                Purchased.Unlimited(reason = type)
                            } else if (reasonObject.status == "purchased") {
                                Purchased.Rented(
                                    reason = type,
                                    startWatchingInPeriod = startPeriod,
                                    availableForDuration = availablePeriod,
                                    expiresAt = DateFormatHelper.parseDateString(dto.expiresAt),
                                )
                            } else if (reasonObject.status == "active") {
                                // An "active" rental keeps only the viewing duration and the
                                // expiry date.
                                Purchased.RentActivated(
                                    reason = type,
                                    availableForDuration = availablePeriod,
                                    expiresAt = DateFormatHelper.parseDateString(dto.expiresAt),
                                )
                            } else {
                                null
                            }
                        }
                    if (accessStatus != null) {
                        return accessStatus
                    }
                }
            }

            // Reached when the DTO is not allowed, has no reason object, or has a status no branch
            // matched. For example, allowed=true with status "expired" gives Other(allowed=true).
            return Other(
                reason = type,
                allowed = dto.allowed,
            )
        }

        fun fromDtoMapByContentId(dtos: List<ExtendedAccessDto>): Map<String, AccessStatus> {
            // associate keeps the last entry when two DTOs share a resource id.
            return dtos.associate { it.resource.id to fromDto(it) }
        }
    }
}
