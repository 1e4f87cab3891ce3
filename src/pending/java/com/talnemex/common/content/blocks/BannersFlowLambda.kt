/*
 * Refreshes one banner inside a banner list. It finds the entry whose id matches the given item,
 * fetches a stream for the given item's video, and returns a copy of the list with only that
 * entry's stream replaced. A null item, a null list or no matching id returns the list unchanged.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.utils.Log

internal class BannersFlowLambda(
    private val companion: GetBlocksWithItemsForPage.Companion,
    private val getBannerVideoStream: StreamRepository,
) {

    suspend operator fun invoke(banners: BigBannersList?, bigBannerItem: BigBannerItem?): BigBannersList? {
        val updatedId = bigBannerItem?.id
        bigBannerItem?: return banners
        val updatingBigBannerItems = banners?.items ?: return banners
        updatingBigBannerItems.find { it.id == updatedId} ?: return banners
        // Having no video, or a stream request that throws, gives a null stream, and that null
        // still overwrites the matched banner's previous stream.
        val streamItem = bigBannerItem.video?.let {
            Log.debug(companion, "request stream loadfor banner, id $updatedId video id ${it.id}")
            runCatching {
                getBannerVideoStream.getStream(it)
            }.getOrNull()

        }

        return banners.copy(items = updatingBigBannerItems.map {
            if (it.id == updatedId) {
                it.copy(stream = streamItem)
            } else {
                it
            }
        })
    }
}
