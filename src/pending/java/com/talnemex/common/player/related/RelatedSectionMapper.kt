/*
 * Converts a loaded card collection into a Section titled with the collection name. For channel
 * content, it first checks whether the current channel's id is among the loaded cards. If it is
 * not and at most 200 cards are loaded, it asks the owner's collection details state for more
 * cards and returns null.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardCollectionWithItemsListState
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log

internal class RelatedSectionMapper(
    private val content: ContentIdentity,
    private val vm: ObserveRelatedContent
) {
    suspend operator fun invoke(collectionData: CardCollectionWithItemsListState): RelatedContent.Section? {
        val title = collectionData.collection.name
        return if (content.type == ContentType.CHANNELS) {
            handleChannels(collectionData)
        } else {
            RelatedContent.Section(items = collectionData.cardsListState.items, title = title)
        }
    }

    private suspend fun handleChannels(collectionData: CardCollectionWithItemsListState): RelatedContent.Section? {
        val title = collectionData.collection.name
        val cardItems = collectionData.cardsListState.items
        // Compares each card's resourceId with the content id, so an empty list gives false.
        val containsCurrent = cardItems.any { it.cardInfo.resourceId == content.id }
        if (DebugLog.isEnabled()) {
            DebugLog.log(
                Log.tag,
                "loaded flow, parentContent=$content" +
                    "items size = ${cardItems.size}" +
                    "can find = $containsCurrent"
            )
        }
        // The current channel is not loaded yet: request the next page while the list is small enough.
        return if (!containsCurrent && cardItems.size <= 200) {
            // When collectionDetailsState is null, no page is requested, but null is still
            // returned.
            vm.collectionDetailsState?.handleScrollNearToEnd()
            null
        } else {
            // For example, 250 cards without the current channel still form a section because they
            // are over the limit.
            RelatedContent.Section(items = cardItems, title = title)
        }
    }
}
