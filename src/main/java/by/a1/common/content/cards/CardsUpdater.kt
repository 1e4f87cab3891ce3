package by.a1.common.content.cards

import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.cards.cases.ObserveCurrentCardFromMutations
import by.a1.common.content.stream.ObservePreviewItemInterface
import by.a1.common.content.stream.PreviewItem
import com.talnemex.incremental.list.ItemsListState

import com.talnemex.kotlin.extensions.core.partialMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

import kotlin.ranges.IntRange

import toothpick.InjectConstructor

@InjectConstructor
class CardsUpdater(
    private val observeCurrentCardFromMutations: ObserveCurrentCardFromMutations,
) {
    /**
     * When null, every card's previewItem comes out null.
     */
    var observePreviewItem: ObservePreviewItemInterface? = null

    /**
     * hasReminder stays null for anything but PROGRAM_EVENTS. streamItem is set only on the card
     * whose id matches.
     */
    private fun fillItem(
        card: CardInfo,
        eventsWithAlarms: Set<String>,
        currentPreviewItem: PreviewItem?,
    ) = card.copy(
        hasReminder = (card.progress != null && eventsWithAlarms.contains(card.resourceId))
            .takeIf { card.contentType == ContentType.PROGRAM_EVENTS },
        streamItem = currentPreviewItem.takeIf { it?.id == card.id },
    )

    /**
     * Return Flow of set of resource ids (channel ids or program ids) with active alarms
     */
    private fun observeEventsIdsWithReminders(cardsInfo: List<CardInfo>): Flow<Set<String>> {
        return flowOf(emptySet())
    }

    /**
     * Fill remaining properties for the list of cards at given indices
     *
     * If indices are not provided it updates all items
     */
    fun updateItems(
        items: List<CardInfo>,
        indicesToUpdate: Iterable<Int> = items.indices,
        cardsContext: CardsContext,
    ): Flow<List<CardInfo>> {
        // The first card's content type picks the path for the whole list. An empty list has no
        // type and takes the else branch.
        val sampleCard = items.firstOrNull()
        val currentCards = items.partialMap(indicesToUpdate)
        val getCurrentCardsFlow = when (sampleCard?.contentType) {
            ContentType.PROGRAM_EVENTS,
            ContentType.CHANNELS,
                -> observeCurrentCardFromMutations(currentCards, cardsContext = cardsContext)

            else -> flow { emit(currentCards) }
        }
        // combine emits only once all three flows have emitted, then again on any later emission.
        return combine(
            getCurrentCardsFlow,
            observeEventsIdsWithReminders(currentCards),
            observePreviewItem?.invoke(items) ?: flowOf(null),
        ) { currentCards, eventsWithAlarms, tvPreviewItem ->
            currentCards.map {
                fillItem(
                    card = it,
                    eventsWithAlarms = eventsWithAlarms,
                    currentPreviewItem = tvPreviewItem,
                )
            }
        }
    }

    private fun updateItemsInRange(
        cards: List<CardInfo>,
        range: Iterable<Int>,
        cardsContext: CardsContext,
    ): Flow<List<CardInfo>> {
        // Only indices inside cards are kept, in range order. With cards of size 30 and range
        // -5..19, this gives 0..19.
        val cardsIndices = range.filter { it in cards.indices }.toList()
        return updateItems(
            items = cards,
            indicesToUpdate = range,
            cardsContext = cardsContext,
        ).map { newCards ->
            val mutatedCards = cards.toMutableList()
            // The n-th updated card goes back to the n-th in-bounds index, so newCards must follow
            // the order of cardsIndices.
            newCards.forEachIndexed { index, newCard ->
                mutatedCards[cardsIndices[index]] = newCard
            }
            // This is a copy, so cards is never changed. Indices outside the range keep their
            // original cards.
            mutatedCards
        }
    }

    /**
     * Fill remaining properties for the list of cards in given range and additional ones:
     * extraPadding / 2 before and after given range
     */
    fun updateItemsNearVisibleRange(
        items: List<CardInfo>,
        visibleIndexRange: IntRange,
        cardsContext: CardsContext,
        extraPadding: Int = 20,
    ): Flow<List<CardInfo>> {
        val itemsCountBeforeOrAfter = extraPadding / 2
        // With visible 5..9 and padding 20, the range is -5..19. With padding 21, integer division
        // still gives 10 per side.
        return updateItemsInRange(
            cards = items,
            range = (visibleIndexRange.first - itemsCountBeforeOrAfter)..(visibleIndexRange.last + itemsCountBeforeOrAfter),
            cardsContext = cardsContext,
        )
    }

    /**
     * Fill remaining properties for the list of cards in ItemsListState in given range and additional ones:
     * extraPadding / 2 before and after given range
     */
    fun updateListStateNearVisibleRange(
        itemsListState: ItemsListState<CardInfo>,
        visibleIndexRange: IntRange,
        cardsContext: CardsContext,
        extraPadding: Int = 20,
    ): Flow<ItemsListState<CardInfo>> {
        val itemsCountBeforeOrAfter = extraPadding / 2
        return updateItemsInRange(
            cards = itemsListState.items,
            range = (visibleIndexRange.first - itemsCountBeforeOrAfter)..(visibleIndexRange.last + itemsCountBeforeOrAfter),
            cardsContext = cardsContext,
        ).map {
            itemsListState.copy(
                items = it,
            )
        }

    }
}
