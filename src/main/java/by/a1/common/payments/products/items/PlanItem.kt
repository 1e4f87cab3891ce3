/*
 * Models purchasable plans as a sealed set of rental and subscription items built from DTOs, each
 * holding an ordered list of phases. The companion factories decide which DTO phases survive.
 * Rentals keep the evergreen phase or the phases tied to a promo id, while subscriptions keep at
 * most one lead-in phase (promo or trial) ahead of the evergreen one. The payment methods a plan
 * offers come lazily from the first phase's method-to-money pairs, so phase order decides which
 * methods appear.
 */
package by.a1.common.payments.products.items

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.PaymentMethodToMoney
import by.a1.common.payments.products.dtos.PhaseDto
import by.a1.common.payments.products.dtos.PromoInfoDto
import by.a1.common.payments.products.dtos.RentPlanDto
import by.a1.common.payments.products.dtos.SubscriptionPlanDto
import by.a1.common.features.difflist.WithId
import java.io.Serializable

sealed class PlanItem : WithId, Serializable {

    abstract val name: String

    abstract val phases: List<PhaseItem>

    /**
     * Empty when there are no phases or when the first phase has no method-to-money pairs.
     */
    val methods: List<PaymentMethodItem> by lazy {
        firstPhase?.paymentMethodsToMoney?.map(PaymentMethodToMoney::method).orEmpty()
    }

    val firstPhase: PhaseItem? by lazy {
        phases.firstOrNull()
    }

    /**
     * Null both when there are no methods and when there are two or more.
     */
    val singleMethodOrNull: PaymentMethodItem? by lazy {
        methods.singleOrNull()
    }

    data class Rent(
        override val id: String,
        override val name: String,
        override val phases: List<PhaseItem.Rent>,
        val type: Type,
    ) : PlanItem() {

        val isTvod: Boolean = type == Type.TVOD
        val isEst: Boolean = type == Type.EST

        enum class Type(val key: String) : Serializable {
            TVOD("TVOD"),
            EST("EST")
        }

        companion object {

            /**
             * Returns null only when no promo id is given and the DTO has no evergreen phase. With
             * a promo id, a plan whose phases carry no matching promo still yields a Rent with an
             * empty phase list. Throws IllegalStateException for a type string other than TVOD or
             * EST.
             */
            fun fromDto(
                planDto: RentPlanDto,
                methods: List<PaymentMethodItem>,
                promoCodeIdForFilterPhases: String? = null,
            ): Rent? {
                // Without a promo code only the evergreen phase is used; otherwise the phases of that promo
                val phases = if (promoCodeIdForFilterPhases == null) {
                    planDto.phases.firstOrNull { it.type == PhaseItem.Type.EVERGREEN.code }
                        ?.let { listOf(it) }
                        ?: return null
                } else {
                    planDto.phases.filter { phase ->
                        phase.promos?.any { promo -> promo.id == promoCodeIdForFilterPhases } == true
                    }
                }

                return Rent(
                    planDto.id,
                    when {
                        // Quality becomes the display name when it has non-blank text: quality
                        // "HD" gives "HD", while a blank quality falls back to the DTO name, or to
                        // an empty string if that name is null.
                        planDto.quality.isNullOrBlank().not() -> planDto.quality.orEmpty()
                        else -> planDto.name.orEmpty()
                    },
                    phases.map { phase ->
                        PhaseItem.Rent.fromData(
                            planDto,
                            phase,
                            methods,
                        )
                    },
                    when (planDto.type) {
                        Type.TVOD.key -> Type.TVOD
                        Type.EST.key -> Type.EST
                        else -> throw IllegalStateException("unknown plan type")
                    },
                )
            }
        }
    }

    data class Subscription(
        override val id: String,
        override val name: String,
        override val phases: List<PhaseItem.Subscription>,
        val inAppSku: String?,
    ) : PlanItem() {

        /**
         * Both look at the built phase list, so each is null when fromData kept no phase of that
         * type.
         */
        val trialPhase: PhaseItem.Subscription? =
            phases.firstOrNull { phase -> phase.type == PhaseItem.Type.TRIAL }

        val evergreenPhase: PhaseItem.Subscription? =
            phases.firstOrNull { phase -> phase.type == PhaseItem.Type.EVERGREEN }

        companion object {

            /**
             * Always returns a Subscription whose phase list has zero, one or two entries, with
             * the evergreen phase last when present.
             */
            fun fromData(
                planDto: SubscriptionPlanDto,
                methods: List<PaymentMethodItem>,
                filterPhasesByPromoCode: PromoCodeItem? = null,
            ): Subscription {

                val filteredMethods = when {
                    // A plan without an in-app SKU drops InApp methods from the list handed to
                    // every phase.
                    planDto.inAppSku == null -> methods.filterNot { method -> method is PaymentMethodItem.Direct.InApp }
                    else -> methods
                }

                // The first phase whose promos include the promo code's id; null when no code is
                // given or no phase matches.
                val todoPhase: PhaseDto? =
                    filterPhasesByPromoCode?.let { promoCodeItem ->
                        planDto.phases?.firstOrNull { phase ->
                            phase.promos?.any { promo -> promo.id == promoCodeItem.id } == true
                        }
                    }

                val todoPhase1 = planDto.phases?.firstOrNull {
                    it.type == PhaseItem.Type.EVERGREEN.code
                }
                // Keeps the eligible phase only when it is a trial; an eligible phase of any other
                // type is ignored.
                val todoPhase2 = when {
                    planDto.eligiblePhase == null -> null
                    planDto.eligiblePhase.type != PhaseItem.Type.TRIAL.code -> null
                    else -> planDto.eligiblePhase
                }

                val todoAfterEvergreenPhase1 = todoPhase1?.let {
                    PhaseItem.Subscription.fromData(it, filteredMethods)
                }
                // The promo phase wins over an eligible trial phase; both lead into the evergreen phase
                val phase = when {
                    todoPhase != null ->
                        PhaseItem.Subscription.fromData(
                            todoPhase,
                            filteredMethods,
                            todoAfterEvergreenPhase1
                        )
                    // A trial lead-in is built only when an evergreen phase exists to follow it,
                    // whereas the promo branch above runs even when the following phase is null.
                    todoPhase2 != null && todoAfterEvergreenPhase1 != null ->
                        PhaseItem.Subscription.fromData(
                            todoPhase2,
                            filteredMethods,
                            todoAfterEvergreenPhase1,
                        )
                    else -> null
                }
                // Examples: a matched promo phase plus an evergreen phase gives [promo,
                // evergreen]; no promo and a non-trial eligible phase gives [evergreen]; no promo
                // and no evergreen phase gives an empty list.
                val afterEvergreenPhase1 = listOfNotNull(phase, todoAfterEvergreenPhase1)


                return Subscription(
                    planDto.id,
                    planDto.name,
                    afterEvergreenPhase1,
                    planDto.inAppSku,
                )
            }
        }
    }
}
