package by.a1.common.content.blocks

import by.a1.common.content.ContentType

import kotlinx.coroutines.flow.FlowCollector

// Forwards only the second component of each upstream pair.
internal class FavoritesPairCollector<T>(
    private val collector: FlowCollector<List<ContentType>?>,
) : FlowCollector<T> {
    /**
     * An unchecked cast; a null upstream value is forwarded as null rather than skipped.
     */
    override suspend fun emit(value: T) {
        collector.emit(
            (value as Pair<*, List<ContentType>>?)?.second
        )
    }
}
