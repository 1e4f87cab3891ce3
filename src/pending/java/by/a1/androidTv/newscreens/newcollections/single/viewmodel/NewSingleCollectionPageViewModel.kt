package by.a1.androidTv.newscreens.newcollections.single.viewmodel

import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cardCollection.CardLayoutSettings

/**
 * Copies fields one to one, except the description: blank or whitespace-only text becomes null, so
 * it counts as absent.
 */
fun BlockCardCollectionItem.mapToCardCollection(): CardCollection {
    val item = this
    return CardCollection(
        id = item.id,
        slug = item.slug,
        name = item.name,
        description = item.description.takeIf { it.isNotBlank() },
        updateInterval = item.updateInterval,
        layoutSettings = CardLayoutSettings(
            bigBannersAlignment = item.layoutSettings.bigBannersAlignment,
            youngAudiences = item.layoutSettings.youngAudiences
        ),
        filters = item.filters
    )
}

/**
 * Same result as mapToCardCollection under another name.
 */
fun BlockCardCollectionItem.toCardCollection(): CardCollection = mapToCardCollection()
