/*
 * Maps a card collection's list state to related content, holding back a channel list until the
 * current channel appears among the loaded cards.
 */
package by.a1.common.player.related

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardCollectionWithItemsListState

class RelatedContentMapper(
    private val identity: ContentIdentity,
    private val owner: ObserveRelatedContent,
) {

    suspend operator fun invoke(
        state: CardCollectionWithItemsListState,
    ): RelatedContentState.Content? {
        val name = state.collection.name
        // Current channel not loaded yet: request the next page (up to 200 items) and emit nothing for now
        if (identity.type == ContentType.CHANNELS &&
            state.cardsListState.items.none { it.cardInfo.resourceId == identity.id } &&
            state.cardsListState.items.size <= 200
        ) {
            owner.observeCollectionDetails?.handleScrollNearToEnd()
            return null
        }
        // Reached for non-channel content, once the channel is loaded, or past 200 items; for
        // example, 201 loaded items without the channel still emit content.
        return RelatedContentState.Content(state.cardsListState.items, name)
    }
}
