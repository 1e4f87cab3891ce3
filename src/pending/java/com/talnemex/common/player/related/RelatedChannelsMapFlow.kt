/*
 * Turns each cards page from the source into a related-channels section. Every entry is converted
 * with CardItem.Horizontal.fromDto, and the section is titled with the related_channels string.
 */
package com.talnemex.common.player.related

import com.talnemex.common.StringRes
import com.talnemex.common.content.cards.CardItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import paging.CardsPage

class RelatedChannelsMapFlow(
    private val source: Flow<CardsPage>,
    private val content: ObserveRelatedContent
) : Flow<RelatedContent.Section> {
    override suspend fun collect(collector: FlowCollector<RelatedContent.Section>) {
        // The title is fetched again for every page. An empty pages collection yields a section
        // with no content.
        source.collect { value ->
            collector.emit(
                RelatedContent.Section(
                    content = value.pages.map { CardItem.Horizontal.fromDto(it) },
                    title = content.resources.getString(StringRes.related_channels)
                )
            )
        }
    }
}
