/*
 * Turns subscription and rent plan DTOs into a sealed PaymentPlan hierarchy that carries an id, a
 * name and a price. Each factory returns null when no price can be built. For subscriptions, three
 * phases feed Price.fromSubscriptionPlan: the phase matching a promo code, the evergreen phase and
 * a trial-type eligible phase. Rent plans use only their evergreen phase plus the viewing-window
 * terms from the DTO.
 */
package com.talnemex.v3.items

import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.difflist.WithId
import by.a1.common.payments.products.dtos.SubscriptionPlanDto as PlanDto
import by.a1.common.payments.products.dtos.RentPlanDto

import java.io.Serializable

sealed class PaymentPlan : WithId, Serializable {
    abstract val name: String
    abstract val price: Price

    data class SubscriptionPlan(
        override val id: String,
        override val name: String,
        val inAppSku: String?,
        override val price: Price
    ) : PaymentPlan() {
        companion object {
            fun fromDto(
                data: PlanDto,
                promo: PromoCodeItem? = null
            ): SubscriptionPlan? {

                // The promo phase is searched only when a promo is passed. The first phase whose
                // promos contain the promo's id wins, and a null phases or promos list counts as
                // no match.
                val promoPhase = if (promo != null) {
                    data.phases?.find { phase ->
                        phase.promos?.any { it.id == promo.id } == true
                    }
                } else null

                val evergreenPhase = data.phases?.find { it.type == PhaseType.EVERGREEN.code }

                // The eligible phase is kept only when its type is the trial code; any other
                // eligible phase is ignored.
                val trialPhase = data.eligiblePhase?.takeIf {
                    it.type == PhaseType.TRIAL.code
                }

                val price = Price.fromSubscriptionPlan(promoPhase, trialPhase, evergreenPhase)

                // A null price makes the whole plan null, while a missing name only falls back to
                // an empty string.
                return if (price != null) {
                    SubscriptionPlan(data.id, data.name.orEmpty(), data.inAppSku, price)
                } else null
            }
        }
    }

    data class RentPlan(
        override val id: String,
        override val name: String,
        override val price: Price.OneTime,
        val type: Type
    ) : PaymentPlan() {
        enum class Type(val apiName: String) {
            TVOD("TVOD"),
            EST("EST")
        }

        companion object {
            fun fromDto(dto: RentPlanDto): RentPlan? {
                val id = dto.id
                val name = dto.name.orEmpty()
                val evergreenPhase = dto.phases.find { it.type == PhaseType.EVERGREEN.code }
                // Without an evergreen phase the price stays null, so fromDto returns null before
                // the type is checked.
                val price = evergreenPhase?.let {
                    Price.fromRentPlan(
                        it,
                        dto.availableForDuration,
                        dto.startWatchingInPeriod
                    )
                }
                return if (price != null) {
                    // The return inside the else branch exits fromDto itself with null for any
                    // type string other than the two apiName values, which are compared
                    // case-sensitively.
                    val type = when (dto.type) {
                        Type.TVOD.apiName -> Type.TVOD
                        Type.EST.apiName -> Type.EST
                        else -> return null
                    }
                    RentPlan(id, name, price, type)
                } else null
            }
        }
    }
}
