/*
 * Converts one server card state into a CardMutationState that pairs the parsed card with the
 * start-to-end interval during which that state applies. Its id is the card's id, and the same
 * interval also drives the card's dynamic progress.
 */
package by.a1.common.content.cards.mutations

import by.a1.common.content.Progress
import by.a1.common.content.cards.CardInfo
import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.Interval
import by.a1.commonUtils.time.DateFormatHelper

data class CardMutationState(
    val cardInfo: CardInfo,
    val interval: Interval
) : WithId {
    override val id: String
        get() = cardInfo.id

    companion object {
        fun fromDto(dto: CardMutationsDto.StateDto) : CardMutationState {
            val from = DateFormatHelper.parseDateString(dto.startAt)
            val to = DateFormatHelper.parseDateString(dto.endAt)
            val interval = Interval(start = from, end = to)
            // The progress line is kept unless disableProgressLine is exactly true, so null counts
            // as enabled.
            val dynamicProgress = Progress.Dynamic(interval)
            return CardMutationState(
                cardInfo = CardInfo.fromDto(
                    dto = dto.card,
                    progress = if (dto.disableProgressLine == true) null else dynamicProgress
                )!!,
                interval = interval
            )
        }
    }
}
