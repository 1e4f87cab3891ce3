/*
 * Adapts a flow of nullable pairs into a flow of each pair's second element, emitting null
 * whenever the pair itself is null.
 */
package com.talnemex.common.content.blocks

import by.a1.common.content.ContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FavoritesMapFlow(private val source: Flow<Pair<String?, List<ContentType>?>?>) : Flow<List<ContentType>?> {
    override suspend fun collect(collector: FlowCollector<List<ContentType>?>) = source.collect {
        collector.emit(it?.second)
    }
}
