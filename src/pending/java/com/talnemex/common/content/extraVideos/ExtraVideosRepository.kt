/*
 * Loads a content item's extra videos as trailer items by fetching pages from the API and wrapping
 * the combined list in a parcelable holder, which DbCache stores under the content id. getFlow
 * exposes the cached list as a flow that falls back to an empty list on error.
 */
package com.talnemex.common.content.extraVideos

import android.os.Parcelable
import com.talnemex.common.api.ApiUtils.loadAll
import com.talnemex.common.api.ApiUtils.mapResponseToChunk
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.DbCache
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class ExtraVideosRepository(
    private val extraVideosApiInterface: ExtraVideosApiInterface,
) {

    @Parcelize
    data class TrailerItems(val items: List<TrailerItem>) : Parcelable

    /**
     * Fetches one page with the params' offset and limit. The copy lambda lets the chunk build
     * params with a new offset, and each DTO becomes a TrailerItem tagged with the identity and
     * the optional image.
     */
    internal suspend fun getExtraVideos(
        identity: ContentIdentity,
        params: PaginationParams,
        image: Image? = null,
    ) = extraVideosApiInterface.extraVideos(
        identity.id,
        params.offset,
        params.limit
    )
        .mapResponseToChunk(
            params,
            { copy(offset = it) },
            { TrailerItem.fromDto(it, identity, image = image) })

    fun getFlow(
        contentIdentity: ContentIdentity,
        image: Image? = null,
    ) = DbCache.getFlow(
        TrailerItems::class.java,
        contentIdentity.id,
        TimeUnit.HOURS.toMillis(3),
        -1L
    ) {
        // loadAll starts from default PaginationParams and passes each page's params to
        // getExtraVideos.
        TrailerItems(PaginationParams().loadAll { getExtraVideos(contentIdentity, it, image) })
    }
        .map { it.items }
        .catch {
            // An upstream failure is logged and then replaced by an empty list, so collectors get
            // no items instead of an exception.
            Log.e(it) { "failed loading extra videos" }
            emit(emptyList())
        }
}
