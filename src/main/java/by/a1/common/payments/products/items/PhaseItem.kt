/*
 * Models one phase of a purchasable product, either a rent or a subscription, built from DTOs and
 * optionally chained to a following phase through next. Each phase has a base price plus
 * per-payment-method prices, and getMoneyByMethod picks from these. Periods missing from the DTOs
 * become unlimited periods, and unrecognised type codes become UNKNOWN.
 */
package by.a1.common.payments.products.items

import by.a1.common.content.events.dto.PeriodDto
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.PaymentMethodToMoney
import by.a1.common.payments.products.dtos.PhaseDto
import by.a1.common.payments.products.dtos.RentPlanDto
import java.io.Serializable

sealed class PhaseItem : Serializable {
	abstract val type: Type

	abstract val paymentMethodsToMoney: List<PaymentMethodToMoney>

	/**
	 * Takes the money of the first entry whose method equals the given one; with no match,
	 * including an empty list, the base price is returned.
	 */
	fun getMoneyByMethod(method: PaymentMethodItem): MoneyItem {
		return paymentMethodsToMoney.firstOrNull { it.method == method }?.money ?: price
	}

	abstract val price: MoneyItem

	abstract val next: PhaseItem?

	abstract val duration: PeriodItem

	val isTrial: Boolean by lazy { type == Type.TRIAL }

	data class Rent

	constructor(
		override val type: Type,
		override val paymentMethodsToMoney: List<PaymentMethodToMoney>,
		override val price: MoneyItem,
		override val next: PhaseItem? = null,

		val whenStartedWillBeAvailableFor: PeriodItem,
		val startWatchIn: PeriodItem,
	) : PhaseItem() {
		companion object {
			fun fromData(
				planDto: RentPlanDto,
				phaseDto: PhaseDto,
				methods: List<PaymentMethodItem>
			): Rent {
				// next is not passed here, so a rent phase built this way always has a null next,
				// and both periods come from the plan rather than the phase.
				return Rent(
					type = Type.parse(phaseDto.type),
					paymentMethodsToMoney = PaymentMethodToMoney.fromData(phaseDto, methods),
					price = MoneyItem.fromDto(phaseDto.billing.price),

					whenStartedWillBeAvailableFor = period(planDto.availableForDuration),
					startWatchIn = period(planDto.startWatchingInPeriod),
				)
			}
		}

		// A rent's duration is its start-watching window, so a plan without startWatchingInPeriod
		// yields an unlimited duration.
		override val duration: PeriodItem = startWatchIn
	}

	data class Subscription

	constructor(
		override val type: Type,
		override val paymentMethodsToMoney: List<PaymentMethodToMoney>,
		override val price: MoneyItem,
		override val next: PhaseItem? = null,

		val accessPeriod: PeriodItem,
		override val duration: PeriodItem,
		val promoIds: List<String>?,
	) : PhaseItem() {
		companion object {
			fun fromData(
				phaseDto: PhaseDto,
				methods: List<PaymentMethodItem>,
				next: PhaseItem? = null,
			): Subscription {
				return Subscription(
					type = Type.parse(phaseDto.type),
					paymentMethodsToMoney = PaymentMethodToMoney.fromData(phaseDto, methods),
					price = MoneyItem.fromDto(phaseDto.billing.price),
					next = next,

					accessPeriod = period(phaseDto.accessPeriod),
					duration = period(phaseDto.duration),
					promoIds = phaseDto.promos?.map { it.id }
				)
			}
		}
	}

	enum class Type(val code: String) {
		TRIAL("trial"),
		EVERGREEN("evergreen"),
		PROMO("promo"),
		UNKNOWN(""),
		;

		companion object {
			/**
			 * Matching is exact on code, so null or a differently cased value such as "Trial"
			 * gives UNKNOWN.
			 */
			fun parse(text: String?): Type {
				return text
					?.let { v -> values().firstOrNull { it.code == v } }
					?: UNKNOWN
			}
		}
	}

	companion object {
		private fun period(duration: PeriodDto?): PeriodItem {
			return duration?.let(PeriodItem::fromDto)
				?: PeriodItem.unlimited()
		}
	}
}
