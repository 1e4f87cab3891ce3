/*
 * Builds the downloads screen state as a flow: for each profile emission it follows the user's
 * download list, fetches purchases for ids not yet cached, and splits downloads into an
 * in-progress group and a completed group. The completed group gives each movie its earliest
 * expiry and collapses series episodes and audio show parts into one entry per parent. Both groups
 * pass through the delete-items use case, whose callback, registered at construction, deletes the
 * chosen items. The latest download list and the purchase map live in fields shared by the flow
 * and that callback.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.api.UserInfo
import by.a1.common.content.purchases.Purchase
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.features.deletion.DeleteItemsUseCase
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.selection.Downloads
import by.a1.common.features.selection.DownloadsType
import by.a1.common.features.selection.ItemsGroup
import by.a1.common.offline.DownloadInfo
import by.a1.common.offline.StorageUtils
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import toothpick.Scope

@InjectConstructor
class ObserveDownloadsState(
    val scope: Scope,
    private val downloadsManager: DownloadsManager,
    @Suppress("UNCHECKED_CAST")
    val deleteItemsUseCase: DeleteItemsUseCase<WithId> = scope.getInstance(DeleteItemsUseCase::class.java) as DeleteItemsUseCase<WithId>
) {

    /**
     * Latest list from the user flow, read by deleteDownloads; while it is still null, deletion
     * does nothing.
     */
    private var downloads: List<DownloadItem>? = null
    /**
     * Purchase cache keyed by content id that grows across emissions; ids for which no purchase
     * came back stay missing and are requested again on the next emission.
     */
    private var moviePurchases: Map<String, Purchase>? = null

    private val subscriptionsRepository: SubscriptionsRepository =
        scope.getInstance(SubscriptionsRepository::class.java)

    init {
        // Each delete request starts a new coroutine on Dispatchers.IO, so the caller does not
        // wait for the deletion.
        deleteItemsUseCase.setDeleteItemsCallback { items ->
            CoroutineScope(Dispatchers.IO + stubExceptionHandler).launch {
                deleteDownloads(items)
            }
        }
    }

    operator fun invoke(): Flow<DownloadScreenState> {
        // restart observing downloads whenever the profile changes
        return UserInfo.profileFlow.flatMapLatest {
            // flatMapLatest drops the work for the previous list as soon as a newer list arrives.
            downloadsManager.getUserFlow().flatMapLatest { downloads ->
                this.downloads = downloads
                // All download ids are checked, not only movies; e.g. ids [a, b, c] with cached
                // keys {a} requests purchases for [b, c].
                val notFetchedMoviePurchases = downloads.map { it.id } - (moviePurchases?.keys
                    ?: emptySet())
                // Unauthorized users skip the request, so movies then rely only on their access
                // item expiry.
                if (notFetchedMoviePurchases.isNotEmpty() && UserInfo.isAuthorized()) {
                    val purchases =
                        subscriptionsRepository.getPurchases(notFetchedMoviePurchases).first()
                    // Null purchases are dropped, and a new purchase replaces a cached one with
                    // the same content id.
                    moviePurchases = moviePurchases.orEmpty() + purchases.filterNotNull()
                        .associateBy { it.content.id }
                }
                val activeDownloads =
                    ItemsGroup<WithId>(
                        id = "active",
                        type = Downloads(type = DownloadsType.IN_PROGRESS),
                        items = downloads.filter { it.info.state != DownloadInfo.State.COMPLETED }
                    )
                downloadsManager.getContentAccessesForItems(downloads)
                val allDownloaded =
                    ItemsGroup<WithId>(
                        id = "completed",
                        type = Downloads(type = DownloadsType.COMPLETED),
                        items = getAllDownloaded(downloads, moviePurchases)
                    )
                val groups = listOf(activeDownloads, allDownloaded)
                deleteItemsUseCase(groups, true)
                    .mapLatest { DownloadScreenState(it) }
            }
        }
    }

    private fun getAllDownloaded(
        items: List<DownloadItem>,
        moviePurchases: Map<String, Purchase>?
    ): List<DownloadedItem> {
        // Completed downloads whose file path no longer exists appear in neither group, since the
        // active group excludes every completed item.
        val completedItems = items
            .filter { it.info.state == DownloadInfo.State.COMPLETED && StorageUtils.pathExists(it.info.path) }

        val movies = completedItems
            .filterIsInstance<DownloadItem.Movie>()
            .map {
                val accessItemExpiresAt = it.info.accessItem?.expiresAt
                val purchaseExpiresAt = moviePurchases?.get(it.id)?.expiresAt
                // The earlier of the two expiries wins, e.g. access at 10 and purchase at 5 gives
                // 5; with neither present the expiry is null.
                DownloadedItem.Movie(it, listOfNotNull(accessItemExpiresAt, purchaseExpiresAt).minOrNull())
            }

        val audioShowParts = completedItems.filterIsInstance<DownloadItem.AudioShowPart>()
            .groupBy { it.showId }
        // One entry per show, taking slug, name and cover from its first part; shows without a
        // name are dropped.
        val audioShows = audioShowParts
            .mapNotNull { (id, items) ->
                val item = items.firstOrNull()
                val slug = item?.info?.slug
                val title = item?.showName
                val posterUrl = item?.preview
                DownloadedItem.Audioshow(
                    id = id,
                    slug = slug,
                    name = title ?: return@mapNotNull null,
                    cover = posterUrl,
                    downloadedPartsCount = items.size
                )
            }

        val seriesEpisodes =
            completedItems.filterIsInstance<DownloadItem.Episode>().groupBy { it.seriesId }
        // Series with a null id or name are dropped; failed or expired episodes still count as
        // downloaded and are also counted as unavailable.
        val series = seriesEpisodes
            .mapNotNull { (id, items) ->
                val item = items.firstOrNull()
                val slug = item?.info?.slug
                val title = item?.seriesName
                val posterUrl = item?.preview
                DownloadedItem.Series(
                    id = id ?: return@mapNotNull null,
                    slug = slug,
                    name = title ?: return@mapNotNull null,
                    preview = posterUrl,
                    downloadedEpisodesCount = items.size,
                    unavailableEpisodesCount = items.count { item -> item.info.isFailed || item.info.isExpired }
                )
            }

        // Movies, series and audio shows are merged into one list ordered by name.
        return (movies + series + audioShows).sortedBy { it.name }
    }

    private suspend fun deleteDownloads(items: List<WithId>) {
        val ids = items.map { it.id }
        val idsToDelete = downloads
            ?.filter {
                // mark for deletion if item is marked for deletion or its parent is marked
                // for deletion and item itself is completed (in order to not remove any
                // data that is in download but is not completed yet)
                val parentId = it.parentId
                // Example: ids [s1] with episode e1 completed and e2 still downloading, both under
                // s1, deletes only e1.
                ids.contains(it.id) ||
                        parentId != null && ids.contains(parentId) && it.info.state == DownloadInfo.State.COMPLETED
            }
            ?.map { it.id }
        // No call is made when nothing matches or no list has been received yet.
        if (!idsToDelete.isNullOrEmpty()) {
            downloadsManager.deleteDownloads(idsToDelete)
        }
    }
}
