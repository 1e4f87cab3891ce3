/*
 * Converts a PhaseDto into a serializable Phase that holds its parsed type, price, access period,
 * duration and promo list. fromData parses the type and maps the billing price through
 * MoneyItem.fromDto. Both periods go through period, which falls back to an unlimited PeriodItem
 * when the DTO field is null.
 */
package by.a1.common.content.purchasableContent.product

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.content.events.dto.PeriodDto
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.payments.products.dtos.PhaseDto
import by.a1.common.payments.products.items.MoneyItem
import by.a1.common.payments.products.items.PhaseItem
import java.io.Serializable

@StabilityInferred(parameters = 1)
data class Phase(
    val promos: List<PromoInfo>?,
    val type: PhaseItem.Type,
    val price: MoneyItem,
    val accessPeriod: PeriodItem,
    val duration: PeriodItem,
) : Serializable {

    companion object {

        fun fromData(phaseDto: PhaseDto): Phase {
            val type = PhaseItem.Type.parse(phaseDto.type)
            val price = MoneyItem.fromDto(phaseDto.billing.price)

            val accessPeriod = period(phaseDto.accessPeriod)
            val duration = period(phaseDto.duration)

            // A null promo list becomes an empty list, so fromData never produces null promos even
            // though the field's type allows null.
            val promos = phaseDto.promos?.map { PromoInfo.fromDto(it) } ?: emptyList()
            return Phase(
                promos = promos,
                type = type,
                price = price,
                accessPeriod = accessPeriod,
                duration = duration,
            )
        }

        private fun period(dto: PeriodDto?): PeriodItem {
            return dto?.run {
                PeriodItem.fromDto(this)
            } ?: PeriodItem.unlimited()
        }
    }
}
