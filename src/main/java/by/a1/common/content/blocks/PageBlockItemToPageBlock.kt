package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.pages.dtos.PageBlockItem
import by.a1.common.content.pages.dtos.PageBlockType

/**
 * A page's block in the form the blocks loader takes; a kind the loader has no block for gives null.
 */
internal fun PageBlockItem.toPageBlock(): PageBlock? = when (val block = type) {
    is PageBlockType.CardCollectionBlock -> PageBlock.CardCollectionBlock(id.orEmpty(), block.collection.toBlockCardCollectionItem())
    is PageBlockType.ExpandableCardCollectionBlock ->
        PageBlock.ExpandableCardCollectionBlock(block.id, block.collection.toBlockCardCollectionItem(), block.title)
    is PageBlockType.BigBanners -> PageBlock.BigBanners(block.id)
    is PageBlockType.MiddleBanners -> PageBlock.MiddleBanners(block.id)
    is PageBlockType.Filters -> PageBlock.Filters(block.id, block.filters)
    is PageBlockType.Favorites -> PageBlock.Favorites(block.id, block.title, block.contentTypes)
    is PageBlockType.ContinueWatching -> PageBlock.ContinueWatching(block.id, block.title, block.contentTypes)
    is PageBlockType.Recommendations ->
        PageBlock.Recommendations(block.id, block.title, block.contentTypes, block.recommendationContext)
    is PageBlockType.CallToActionBanners -> null
}

private fun CardCollection.toBlockCardCollectionItem() = BlockCardCollectionItem(
    id = id,
    slug = slug.orEmpty(),
    name = name,
    description = description.orEmpty(),
    updateInterval = updateIntervalSec ?: 0,
    layoutSettings = CardLayoutSettingsItem(id, layoutSettings.type, layoutSettings.withoutSubtitles),
    filters = filters,
)
