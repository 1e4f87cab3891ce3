/*
 * Pairs each payment method with the price listed for its type in a billing phase, and is
 * serializable so the pairs can be passed along as a whole.
 */
package com.talnemex.common.content.purchasableContent

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.products.dtos.PhaseDto
import com.talnemex.common.payments.products.items.MoneyItem
import java.io.Serializable

data class PaymentMethodToMoney(
    val method: PaymentMethodItem,
    val money: MoneyItem
) : Serializable {
    companion object {
        fun fromData(
            phaseDto: PhaseDto,
            methods: List<PaymentMethodItem>
        ): List<PaymentMethodToMoney> {
            // Null prices give an empty list. Prices are visited in order, and each gets one pair
            // for every matching method. For example, prices [A, B] with methods m1(A) and m2(A)
            // give [m1-A, m2-A], and nothing for B.
            return phaseDto.billing.prices?.let { prices ->
                mutableListOf<PaymentMethodToMoney>().apply {
                    prices.forEach { dto ->
                        addAll(
                            methods
                                .filter { it.type.value == dto.paymentMethodType }
                                .map { PaymentMethodToMoney(it, MoneyItem.fromDto(dto.money)) }
                        )
                    }
                }
            } ?: emptyList()
        }
    }
}
