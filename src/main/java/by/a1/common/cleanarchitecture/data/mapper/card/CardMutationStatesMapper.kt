/*
 * Maps one timed state of a card mutation. It parses the state's start and end, maps its card with
 * CardItemMapper's horizontal mapping, and attaches a progress line spanning those times.
 */
package by.a1.common.cleanarchitecture.data.mapper.card

import by.a1.common.cleanarchitecture.data.model.card.CardMutationStatesResponse
import by.a1.common.cleanarchitecture.domain.model.card.CardMutationStates
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import by.a1.common.content.Progress
import by.a1.commonUtils.time.DateFormatHelper
import toothpick.InjectConstructor

@InjectConstructor
class CardMutationStatesMapper(
    private val cardItemMapper: CardItemMapper
) : MapperWithNull<CardMutationStates, CardMutationStatesResponse> {

    override fun map(source: CardMutationStatesResponse?): CardMutationStates {
        // Both dates must parse; a null result from parseDate throws here, before the card is
        // mapped.
        val startAt = DateFormatHelper.parseDate(source?.startAt.orEmpty())!!
        val endAt = DateFormatHelper.parseDate(source?.endAt.orEmpty())!!
        val card = cardItemMapper.map(source?.card).copy(
            progress = takeIf { source?.disableProgressLine != true }?.run {
                Progress.Dynamic(start = startAt, end = endAt)
            }
        )
        return CardMutationStates(
            startAt = startAt,
            endAt = endAt,
            card = card
        )
    }
}
