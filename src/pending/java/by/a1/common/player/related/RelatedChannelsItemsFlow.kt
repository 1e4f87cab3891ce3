/*
 * Builds a cold flow that emits one content state pairing the horizontal items with the localized
 * channels title.
 */
package by.a1.common.player.related

import by.a1.common.R
import by.a1.common.content.cards.CardItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ObserveRelatedContent.relatedChannelsItemsFlow(
    list: List<CardItem.Horizontal>,
): Flow<RelatedContentState.Content> = flow {
    emit(RelatedContentState.Content(list, resources.getString(R.string.channels)))
}
