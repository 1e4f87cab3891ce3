package by.a1.common.player.related

import by.a1.common.content.ContentIdentity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ObserveRelatedContent.relatedAudioshowFlow(
    contentIdentity: ContentIdentity,
): Flow<RelatedContentState.Content> = flow {
    val item = audioshowRepository.getAudioshowDetails(contentIdentity)
    // Emits one Content per collection: the audioshow's parts as cards, titled with its name.
    val list = item.parts.map { it.cardItem }
    emit(RelatedContentState.Content(list, item.contentName))
}
