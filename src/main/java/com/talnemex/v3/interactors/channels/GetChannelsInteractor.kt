/*
 * Loads a page of short channels from Api and converts the DTOs into ShortChannelItem values. When
 * a first-ids page comes back short, the first response is topped up once. Further pages are then
 * fetched recursively and merged with ItemsChunk.combine, as long as the next-page params ask for
 * an id not yet loaded or ask to load until complete. Each step passes the merged chunk forward,
 * so the returned chunk carries the last page's nextChunkParams.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.utils.LogTv
import by.a1.common.content.channels.dtos.ShortChannelDto
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.params.ChannelsParams
import rx.Single

class GetChannelsInteractor : GetChunkInteractor<ChannelsParams, ShortChannelItem> {
    override fun interact(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, ShortChannelItem>> =
        loadChunk(params).map { it.mapItems { ShortChannelItem.fromDto(it) } }

    /**
     * Order matters: the fill-to-limit step runs first, so the recursive loader checks the
     * topped-up chunk.
     */
    private fun loadChunk(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> = Api()
        .getShortChannels(params)
        .flatMap { loadNextChunkIfNeededToFillLimit(params, it) }
        .flatMap { loadNextChunkIfNeeded(it) }

    private fun loadNextChunkIfNeeded(
        chunk: ItemsChunk<ChannelsParams, ShortChannelDto>
    ): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> {
        val nextChunkParams = chunk.nextChunkParams
        // Stops when there is no further page or isNeedLoadNextChunk says no; with a blank
        // loadUntilContainsId and loadUntilComplete false, the chunk is returned unchanged.
        return if (nextChunkParams != null && isNeedLoadNextChunk(nextChunkParams, chunk)) {
            Api().getShortChannels(nextChunkParams)
                .map {
                    // Logs the size of the chunk before merging, not the size of the combined
                    // result.
                    LogTv.d("GetChannelsInteractor", "result size = ", chunk.items.size, " total ", chunk.possibleTotalCount)
                    ItemsChunk.combine(chunk, it)
                }
                .flatMap { result ->
                    if (result.nextChunkParams != null) {
                        // Recursing re-checks the condition against the merged items, so loading
                        // continues page by page until the id appears, loading completes or no
                        // next page exists.
                        loadNextChunkIfNeeded(result)
                    } else {
                        Single.just(result)
                    }
                }
        } else {
            Single.just(chunk)
        }
    }

    // Keeps loading while the requested id is not yet in the chunk, or when complete loading is requested
    private fun isNeedLoadNextChunk(
        nextChunkParams: ChannelsParams,
        chunk: ItemsChunk<ChannelsParams, ShortChannelDto>
    ): Boolean = when {
        // The id search covers every item merged so far, not only the last page.
        !nextChunkParams.loadUntilContainsId.isBlank() &&
            null == chunk.items.find { it.id == nextChunkParams.loadUntilContainsId } -> true
        else -> nextChunkParams.loadUntilComplete
    }

    private fun loadNextChunkIfNeededToFillLimit(
        params: ChannelsParams,
        chunk: ItemsChunk<ChannelsParams, ShortChannelDto>
    ): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> {
        // Example: a limit of 20 and a first page of 15 items gives 5, so the extra request asks
        // for 5 more items and its next params restore the limit of 20.
        val itemsCountToFullChunk = params.limit - chunk.items.size
        return chunk.nextChunkParams
            ?.let { nextChunkParams ->
                nextChunkParams.takeIf {
                    // Tops up only when the caller asked for first-ids mode, the next page is not
                    // in that mode, and the page came back short of the limit.
                    !it.firstIdsMode && params.firstIdsMode && itemsCountToFullChunk > 0
                }
            }
            ?.let { nextChunkParams ->
                nextChunkParams.copy(limit = itemsCountToFullChunk)
            }
            ?.let { nextChunkParams ->
                Api().getShortChannels(nextChunkParams)
                    .map { extraChunk ->
                        ItemsChunk.combine(chunk, extraChunk).copy(
                            nextChunkParams = extraChunk.nextChunkParams?.copy(limit = params.limit)
                        )
                    }
            }
            ?: Single.just(chunk)
    }
}
