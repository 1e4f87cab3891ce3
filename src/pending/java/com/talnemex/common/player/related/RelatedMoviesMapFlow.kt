/*
 * Turns each cards page from the source into a related-movies section titled with the
 * related_movies string. Unlike the channels flow, it passes the page entries through without
 * converting them.
 */
package com.talnemex.common.player.related

import com.talnemex.common.StringRes
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import paging.CardsPage

class RelatedMoviesMapFlow(
    private val source: Flow<CardsPage>,
    private val content: ObserveRelatedContent
) : Flow<RelatedContent.Section> {
    override suspend fun collect(collector: FlowCollector<RelatedContent.Section>) {
        // Logs once per received page, only when debug logging is enabled. The log runs before the
        // emit, so it is written even if the collector fails.
        source.collect { value ->
            if (DebugLog.isEnabled()) DebugLog.log(Log.tag(), "[rel] relatedMoviesFlow called")

            collector.emit(
                RelatedContent.Section(
                    content = value.pages,
                    title = content.resources.getString(StringRes.related_movies)
                )
            )
        }
    }
}
