package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cardCollection.CardLayoutSettings

internal fun getCardKey(item: CardItem): String {
    return buildCardKey(item)
}

internal fun toCardCollection(item: BlockCardCollectionItem): CardCollection {
    return mapToCardCollection(item)
}

private fun buildCardKey(item: CardItem): String {
    val contentId = when (item.contentIdentity.type) {
        // Channels are keyed by resourceId, falling back to id when it is blank; other types
        // always use id.
        ContentType.CHANNELS -> item.resourceId.ifBlank { item.id }
        else -> item.id
    }
    // Prefixing the type keeps equal ids of different content types from producing the same key.
    return "${item.contentIdentity.type}:$contentId"
}

private fun mapToCardCollection(item: BlockCardCollectionItem): CardCollection {
    return CardCollection(
        id = item.id,
        slug = item.slug,
        name = item.name,
        description = item.description.ifBlank { null },
        updateIntervalSec = item.updateInterval,
        layoutSettings = CardLayoutSettings(
            type = item.layoutSettings.layout,
            withoutSubtitles = item.layoutSettings.disableText,
        ),
        filters = item.filters,
    )
}
