package by.a1.common.content.actors

import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cards.CardItem
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePersonPageState(
    private val personRepository: PersonRepository,
    private val getBlocksWithItems: GetBlocksWithItemsForPage,
    appPreferences: AppPreferences,
) {
    /**
     * Blocks appear on the page in this order.
     */
    private val blocksTypes = listOf(
        PersonCardsType.MoviesAndSeries,
        PersonCardsType.Programs,
        PersonCardsType.AudioShows
    )

    operator fun invoke(personId: String): Flow<PersonPageState> {
        val blocks = blocksTypes.map {
            // Layout here is fixed per type and does not depend on the UI coefficient.
            val layoutSettings = CardLayoutSettings(
                type = it.getCardLayoutType(),
                withoutSubtitles = false
            )
            personRepository.getFlow(personId, it.cardConfigScreen, it.contentTypes, limit = BLOCK_ITEMS_LIMIT)
                .map { cards ->
                    BlockPersonCards(
                        type = it,
                        items = cards.items.map { card -> CardItem.fromInfo(card, layoutSettings) },
                        hasMoreItems = cards.hasMore,
                    ).takeIf { cards.items.isNotEmpty() }
                }
                .onStart { emit(null) }
        }

        // Emits only after both flows have emitted once, then again whenever either changes.
        return combine(
            personRepository.getPersonFlow(personId).filterNotNull(),
            combine(blocks) { it.toList() },
        ) { person, blocks ->
            PersonPageState(
                personItem = person,
                blocks = blocks.filterNotNull()
            )
        }
    }

    private companion object {
        const val BLOCK_ITEMS_LIMIT = 20
    }
}
