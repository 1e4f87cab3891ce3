package by.a1.common.content.actors

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.blocks.blocksResultToList
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor

@InjectConstructor
class ObservePersonPageState(
    private val personRepository: PersonRepository,
    private val getBlocksWithItems: GetBlocksWithItemsForPage,
    appPreferences: AppPreferences,
) {
    /**
     * Read once at construction, so later changes to the setting are not seen by this instance.
     */
    private val uiCoefficient = appPreferences.uiSettings.uiCoefficient.value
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
            PageBlock.PersonBlock(
                personId = personId,
                type = it,
                layoutSettings = CardLayoutSettings(
                    type = it.getCardLayoutType(),
                    isSmallSize = false
                )
            )
        }

        // Emits only after both flows have emitted once, then again whenever either changes.
        return combine(
            personRepository.getPersonFlow(personId),
            getBlocksWithItems(pageBlocks = blocks, pmTypesCount = flowOf(blocks.size)),
        ) { person, blocks ->
            PersonPageState(
                person = person,
                blocks = listOfNotNull(*blocksResultToList(blocks).toTypedArray())
            )
        }
    }
}
