/*
 * Builds a recommendations block item from updated card infos, copying id, title, content types
 * and both contexts from the block, and load-more support from hasMore; an empty list gives null.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.recommendations.RecommendationsBlockItem

fun mapRecommendations(
    list: List<CardInfo>,
    block: PageBlockType.Recommendations,
    items: CardsCachedItems
): RecommendationsBlockItem? {
    return if (list.isNotEmpty()) {
        val screenContext = block.screenContext
        RecommendationsBlockItem(
            id = block.id,
            title = block.title,
            items = list.map {
                // Card layout comes from the global layout configs looked up by screen context,
                // not from block layout settings as in the person and product mappings.
                CardItem.fromInfo(
                    it,
                    globalConfig.layoutConfigs.getConfig(block.screenContext)
                )
            },
            isLoadMoreSupported = items.hasMore,
            screenContext = screenContext,
            contentTypes = block.contentTypes,
            context = block.context
        )
    } else {
        null
    }
}
