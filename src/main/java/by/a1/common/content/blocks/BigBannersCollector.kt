package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.banners.BannersRow
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the loaded banner row with its streams, or null when it has no items; throws on failure.
 */
internal class BigBannersCollector(
    private val collector: FlowCollector<BannersRow?>,
    private val page: GetBlocksWithItemsForPage,
) : FlowCollector<Result<BannersRow>> {
    override suspend fun emit(value: Result<BannersRow>) {
        // A failure ends the collection with the error message, or a fallback that includes the
        // exception.
        val row = when (value) {
            is Result.Failure -> throw Exception(
                value.error.message ?: "Banners loading error: ${value.error}"
            )
            is Result.Success -> value.data
        }

        val rowWithStreams = page.withBannerStreams(row)
        // An empty row, checked after streams are added, goes downstream as null.
        collector.emit(rowWithStreams.takeUnless { it.items.isEmpty() })
    }
}
