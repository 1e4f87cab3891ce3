/*
 * Maps a flow of nullable pairs to their second components, the content-type lists; a null pair
 * becomes a null emission.
 */
package by.a1.common.content.blocks

import by.a1.common.content.ContentType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FavoritesPairFlow(private val upstream: Flow<Pair<*, List<ContentType>>?>) :
    Flow<List<ContentType>?> {
    override suspend fun collect(collector: FlowCollector<List<ContentType>?>) {
        upstream.collect(FavoritesPairCollector(collector))
    }
}
