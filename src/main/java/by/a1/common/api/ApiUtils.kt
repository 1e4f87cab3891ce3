/*
 * Pages through list endpoints and reshapes list responses into chunks for incremental lists. The
 * two loadAll variants repeat a page call until the pagination data or a null next-page param ends
 * the loop. loadAllItemsByIds splits ids into fixed-size chunks and loads them concurrently.
 * mapResponseToChunk works out the next page's params from the response's pagination, and the card
 * helpers build on it and repackage its result into the incremental-list ItemsChunk type.
 */
package by.a1.common.api

import by.a1.common.api.meta.Pagination
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.cards.CardDto
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.ContentType
import by.a1.common.content.images.CardImages
import by.a1.common.content.images.ImageDto
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.incrementallist.ItemsChunk
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object ApiUtils {
    /**
     * Default page size for loadAll and default chunk size for loadAllItemsByIds.
     */
    const val MAX_ITEM_COUNT_IN_ONE_RESPONSE = 10

    /**
     * Each pass requests maxItemCount items starting at from, and the loop stops once from reaches
     * the server's total. For example, with total 25 and pages of 10, it requests at offsets 0, 10
     * and 20, then from is 30 and the loop ends. At least one request is always made, even when
     * total is 0.
     */
    fun <TDto : Any> loadAll(
        maxItemCount: Int = MAX_ITEM_COUNT_IN_ONE_RESPONSE,
        load: (offset: Int, count: Int) -> ListItemsResponse<TDto>
    ): List<TDto> {
        val result = mutableListOf<TDto>()
        var from = 0
        var pagination: Pagination
        do {
            val response: ListItemsResponse<TDto> = load(from, maxItemCount)
            result += response.data
            pagination = response.meta.pagination
            // Advances by the offset and count the server reports rather than the requested ones,
            // so a short page moves on by what was actually returned.
            from = pagination.offset + pagination.count
        } while (from < pagination.total)

        return result
    }

    /**
     * Pages run one after another because each chunk supplies the params for the next. A null
     * params argument returns an empty list without calling loadPage.
     */
    suspend fun <TParams : Any, TItem: Any> loadAll(
        params: TParams?,
        loadPage: suspend (TParams) -> ItemsChunk<TParams, TItem>
    ): List<TItem> {
        val result = mutableListOf<TItem>()
        var loadPageParams: TParams? = params
        while (loadPageParams != null) {
            val chunk = loadPage(loadPageParams)
            result += chunk.items
            loadPageParams = chunk.nextChunkParams
        }
        return result
    }

    suspend fun <T : Any> loadAllItemsByIds(
        ids: List<String>,
        maxChunkSize: Int = MAX_ITEM_COUNT_IN_ONE_RESPONSE,
        loadChunk: suspend (List<String>) -> List<T>
    ): List<T> {
        require(maxChunkSize > 0) { "maxChunkSize should more than 0" }
        if (ids.isEmpty()) {
            return listOf()
        }

        // Groups by index / maxChunkSize. With 23 ids and size 10, this gives chunks of 10, 10 and
        // 3 in the original id order.
        val chunks: List<List<String>> = ids
            .withIndex()
            .groupBy { indexedValue: IndexedValue<String> -> indexedValue.index / maxChunkSize }
            .values
            .map { indexedValues -> indexedValues.map { it.value } }
        // Every chunk loads at once inside coroutineScope, and awaitAll keeps the results in chunk
        // order. If one load fails, the scope cancels the rest and the failure propagates.
        return coroutineScope {
            chunks
                .map { chunk ->
                    async {
                        loadChunk(chunk)
                    }
                }
                .awaitAll()
                .flatten()
        }
    }

    fun <TItem : Any, TItemDto, TParams : Any> mapResponseToChunk(
        response: ListItemsResponse<out TItemDto>,
        params: TParams,
        copyParamsWithOffset: TParams.(offset: Int) -> TParams,
        itemDtoToItem: ((TItemDto) -> TItem?)? = null
    ): ItemsChunk<TParams, TItem> {
        val meta = response.meta
        // The next offset is the returned offset plus count. For offset 20 and count 10 it is 30,
        // and next params exist only while paginationTotalCount is above 30.
        val offset = meta.pagination.offset + meta.pagination.count
        val copiedParams = params.copyParamsWithOffset(offset)
        val nextChunkParams: TParams? = if (response.paginationTotalCount > offset) {
            copiedParams
        } else {
            null
        }
        // With a mapper, null DTOs and DTOs mapped to null are dropped. Without one, data is cast
        // to List<TItem> as is, so TItemDto must already be TItem.
        val items: List<TItem> = itemDtoToItem
            ?.let { response.data.mapNotNull { dto -> dto?.let(itemDtoToItem) } }
            ?: response.data as List<TItem>

        return ItemsChunk(
            items = items,
            nextChunkParams = nextChunkParams,
            possibleTotalCount = response.paginationTotalCount
        )

    }

    /**
     * Maps each card DTO with CardInfo.fromDto.
     */
    fun responseToCardsChunk(
        response: ListItemsResponse<out CardDto>,
        params: CardsParams,
    ): com.talnemex.incremental.list.ItemsChunk<CardsParams, CardInfo> =
        responseToCardsChunk(response, params) { dto -> CardInfo.fromDto(dto) }

    /**
     * The cards chunk in the form the card lists page with.
     */
    fun <TItemDto> responseToCardsChunk(
        response: ListItemsResponse<out TItemDto>,
        params: CardsParams,
        cardCreator: (TItemDto) -> CardInfo?,
    ): com.talnemex.incremental.list.ItemsChunk<CardsParams, CardInfo> =
        mapResponseToChunk(response, params, CardsParams::copyWithOffset, cardCreator).let {
            // Copies items, next params, total count and prevChunkParams into the ItemsChunk type
            // the card lists take.
            com.talnemex.incremental.list.ItemsChunk(it.items, it.nextChunkParams, it.possibleTotalCount, it.prevChunkParams)
        }

    /**
     * A season's episodes as episode cards, paged like the other card lists.
     */
    fun responseToEpisodesChunk(
        response: ListItemsResponse<out EpisodeDto>,
        params: CardsParams,
    ): com.talnemex.incremental.list.ItemsChunk<CardsParams, CardInfo> =
        responseToCardsChunk(response, params) { dto ->
            CardInfo(
                id = dto.id,
                title = dto.name,
                resourceId = dto.id,
                deeplink = null,
                inappropriate = false,
                progress = null,
                contentType = ContentType.EPISODES,
                contentImage = CardImages(
                    dto.images?.map { ImageDto(it.imageId, it.type, it.url, it.width, it.height, it.updateInterval) },
                    false,
                ),
            )
        }
}
