/*
 * Pairs payment methods with the money each one costs in a billing phase.
 */
package by.a1.common.content.purchasableContent

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.payments.products.dtos.PhaseDto
import by.a1.common.payments.products.items.MoneyItem
import java.io.Serializable

data class PaymentMethodToMoney(val method: PaymentMethodItem, val money: MoneyItem) : Serializable {
    companion object {
        /**
         * For each phase price, every method whose type value equals the price's payment method
         * type gives one pair, so two prices each matching one method give two pairs; null prices
         * give an empty list.
         */
        fun fromData(
                phaseDto: PhaseDto,
                methods: List<PaymentMethodItem>
        ) = phaseDto.billing.prices?.flatMap { price ->
            methods
                    .filter { it.type.value == price.paymentMethodType }
                    .map {
                        PaymentMethodToMoney(it, MoneyItem.fromDto(price.money))
                    }
        }.orEmpty()
    }
}
