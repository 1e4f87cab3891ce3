/*
 * Builds the payment plans shown in list UIs, either subscriptions or rentals, from server plan
 * DTOs and the available payment methods. The companion factories choose which phases to keep,
 * based on an optional promo code. They then wrap each chosen phase DTO in a PhaseItem. The base
 * class derives the first phase, its payment methods and any single method from whatever phases
 * the subclass holds. These are computed lazily on first access.
 */
package com.talnemex.common.payments.products.items

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.products.dtos.RentPlanDto
import com.talnemex.common.payments.products.dtos.SubscriptionPlanDto
import com.talnemex.difflist.DiffListItem
import java.io.Serializable

sealed class PlanItem : DiffListItem, Serializable {
    abstract val name: String
    abstract val phases: List<PhaseItem>

    /**
     * Empty phases give a null first phase, so methods falls back to an empty list.
     */
    val firstPhase: PhaseItem? by lazy { phases.firstOrNull() }
    val methods: List<PaymentMethodItem> by lazy { firstPhase?.paymentMethodsToMoney?.map { it.method } ?: emptyList() }
    /**
     * This is null both when there are no methods and when there are two or more.
     */
    val singleMethodOrNull: PaymentMethodItem? by lazy { methods.singleOrNull() }

    data class Subscription(
        override val id: String,
        override val name: String,
        override val phases: List<PhaseItem.Subscription>,
        val inAppSku: String?
    ) : PlanItem() {
        /**
         * These are computed eagerly when the object is built, from the phases chosen by
         * createSubscription.
         */
        val trialPhase = phases.firstOrNull { it.type == PhaseItem.Type.TRIAL }
        val evergreenPhase = phases.firstOrNull { it.type == PhaseItem.Type.EVERGREEN }

        companion object {
            fun createSubscription(
                planDto: SubscriptionPlanDto,
                methods: List<PaymentMethodItem>,
                promoCodeToUse: PromoCodeItem?
            ): Subscription {
                // In-app payment methods are dropped when the plan has no inAppSku, because they
                // cannot be purchased without one.
                val filteredMethods = methods
                    .filter { planDto.inAppSku != null || it !is PaymentMethodItem.Direct.InApp }
                val evergreen = planDto.phases?.firstOrNull { it.type == PhaseItem.Type.EVERGREEN.code }
                val promoPhase = promoCodeToUse?.let {
                    // This takes the first phase whose promos include the promo code's id, and it
                    // stays null when no promo code is given.
                    planDto.phases?.firstOrNull { phase -> phase.promos?.any { promo -> promo.id == promoCodeToUse.id } == true }
                }
                val trial = planDto.eligiblePhase?.takeIf { it.type == PhaseItem.Type.TRIAL.code }
                val evergreenSub = evergreen?.let { PhaseItem.Subscription.create(it, filteredMethods) }
                // A promo phase wins over a trial. A trial is only used when an evergreen phase
                // also exists, while a promo phase is used even without one.
                val trialSub = when {
                    promoPhase != null -> PhaseItem.Subscription.create(promoPhase, filteredMethods, evergreenSub)
                    trial != null && evergreenSub != null -> PhaseItem.Subscription.create(trial, filteredMethods, evergreenSub)
                    else -> null
                }
                // The phases are ordered with the trial or promo phase first and evergreen last,
                // and nulls are dropped. For example, with no promo and an eligible trial but no
                // evergreen phase, the result has no phases.
                return Subscription(
                    id = planDto.id,
                    name = planDto.name,
                    inAppSku = planDto.inAppSku,
                    phases = listOfNotNull(
                        trialSub,
                        evergreenSub
                    )
                )
            }
        }
    }

    data class Rent(
        override val id: String,
        override val name: String,
        override val phases: List<PhaseItem.Rent>,
        val type: Type
    ) : PlanItem() {

        enum class Type(val key: String) : Serializable { TVOD("TVOD"), EST("EST")
        }

        val isTvod: Boolean = type == Type.TVOD
        private val isEst: Boolean = type == Type.EST

        companion object {
            // With a promo code only the phases offering that promo are kept, otherwise only the evergreen phase.
            fun createRent(
                planDto: RentPlanDto,
                methods: List<PaymentMethodItem>,
                promoCodeId: String?
            ): Rent? {
                // When a promo id is given, the filtered list is never null. A promo matching no
                // phase therefore yields a Rent with no phases rather than the evergreen fallback.
                // Null is returned only when there is no promo and no evergreen phase.
                val phases = promoCodeId?.let {
                    planDto.phases
                        .filter { phase -> phase.promos?.any { it.id == promoCodeId } == true }
                } ?: planDto.phases
                    .firstOrNull { it.type == PhaseItem.Type.EVERGREEN.code }
                    ?.let { listOf(it) }
                return phases?.let {
                    Rent(
                        id = planDto.id,
                        name = if (!planDto.quality.isNullOrBlank()) planDto.quality else planDto.name
                            ?: "",
                        phases = it.map { PhaseItem.Rent.create(planDto, it, methods) },
                        type = when (planDto.type) {
                            Type.TVOD.key -> Type.TVOD
                            Type.EST.key -> Type.EST
                            else -> error("unknown plan type")
                        }
                    )
                }
            }
        }
    }
}
