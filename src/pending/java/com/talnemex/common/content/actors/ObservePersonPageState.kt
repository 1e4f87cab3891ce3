/*
 * Builds a flow of person page state by joining the person's data with a card block for each card
 * type. Each type becomes a page block request with a fixed layout. The requests go to
 * GetBlocksWithItemsForPage along with the block count, and each new emission pairs the latest
 * person value with the latest block results. Null block results are dropped before the state is
 * built.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.blocks.blocksResultToList
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor

@InjectConstructor
class ObservePersonPageState(
    private val personRepository: PersonRepository,
    private val getBlocksWithItems: GetBlocksWithItemsForPage
) {
    /**
     * Blocks are requested in this order, and the size of this list is passed on as the block
     * count.
     */
    private val blocksTypes = listOf(
        PersonCardsType.MoviesAndSeries,
        PersonCardsType.Programs,
        PersonCardsType.AudioShows
    )

    /**
     * combine emits only after both flows have emitted once, then again whenever either one emits.
     */
    operator fun invoke(personId: String) = combine(
        personRepository.getPersonFlow(personId),
        getBlocksWithItems(
            blocksTypes.map {
                // Each block takes the layout mapped from its type, for example SQUARE for
                // AudioShows, with layout changes switched off.
                PageBlockItem(
                    cardsContext = CardsContext.Empty.value,
                    block = PageBlockType.PersonBlock(
                        personId = personId,
                        cardsType = it,
                        cardLayoutSettings = CardLayoutSettings(
                            layoutType = it.getCardLayoutType(),
                            canChangeLayout = false
                        ),
                    )
                )
            },
            flowOf(blocksTypes.size)
        )
    ) { personItem, blocks ->
        PersonPageState(personItem, listOfNotNull(*blocksResultToList(blocks).toTypedArray()))
    }
}

/**
 * This when is exhaustive over the sealed class, so a new PersonCardsType will not compile until
 * it gets a layout here.
 */
private fun PersonCardsType.getCardLayoutType() = when (this) {
    PersonCardsType.AudioShows -> CardLayoutType.SQUARE
    PersonCardsType.MoviesAndSeries -> CardLayoutType.HORIZONTAL
    PersonCardsType.Programs -> CardLayoutType.HORIZONTAL
}
