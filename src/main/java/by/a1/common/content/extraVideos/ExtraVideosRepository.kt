/*
 * Fetches a content item's extra videos as trailer items from an authenticated API and exposes
 * them as a flow. getFlow asks DbCache for a TrailerItems entry keyed by the content id, valid for
 * three hours; on a load it pages through getExtraVideos and wraps the full list. Failures become
 * an empty list.
 */
package by.a1.common.content.extraVideos

import android.os.Parcelable
import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.stream.trailer.TrailerItem
import by.a1.common.incrementallist.ItemsChunk
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class ExtraVideosRepository(
    private val apiProvider: ApiProvider,
) {
    private fun api(): ExtraVideosApiInterface = apiProvider.createService(ExtraVideosApiInterface::class.java, ClientType.AUTH)

    /**
     * Parcelable wrapper so the whole list is cached as one entry.
     */
    @Parcelize
    data class TrailerItems(val items: List<TrailerItem>) : Parcelable

    private suspend fun getExtraVideos(
        contentIdentity: ContentIdentity,
        paginationParams: PaginationParams,
        fallbackImageUrl: String? = null
    ): ItemsChunk<PaginationParams, TrailerItem> {
        val result = api().extraVideos(contentIdentity.id, paginationParams.offset, paginationParams.limit)

        return ApiUtils.mapResponseToChunk(
            result,
            params = paginationParams,
            copyParamsWithOffset = { copy(offset = it) },
            itemDtoToItem = { TrailerItem.fromDto(it, contentIdentity, fallbackPreviewUrl = fallbackImageUrl) }
        )
    }

    fun getFlow(contentIdentity: ContentIdentity, fallbackImageUrl: String? = null): Flow<List<TrailerItem>> = DbCache
        .getFlow(
            TrailerItems::class.java,
            contentIdentity.id,
            validPeriodMs = TimeUnit.HOURS.toMillis(3),
            -1L
        ) {
            // Pages from default PaginationParams until loadAll finishes, joining all items;
            // fallbackImageUrl passes to every item.
            val items = ApiUtils.loadAll(PaginationParams()) { getExtraVideos(contentIdentity, it, fallbackImageUrl) }
            TrailerItems(items)
        }
        .map { trailerItems -> trailerItems.items }
        .catch { error ->
            Log.logErrorFromCaller(error) { "failed loading extra videos" }
            // After logging, collectors get an empty list instead of the error, and the flow then
            // ends.
            emit(emptyList())
        }
}
