/*
 * Builds the downloads screen state for the current profile. It watches in-progress downloads,
 * fetches purchases for them when the user is authorized, and splits the items into an "active"
 * selection group of unfinished items and a "completed" group of movie, series and audio-show
 * sections sorted by name. The selection use case wraps both groups, and each of its emissions
 * becomes a DownloadsListState. Deletions reported by the use case are matched against the last
 * download list received, so nothing is deleted before a list arrives.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.features.deletion.DeleteItemsUseCase
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.features.selection.DownloadsType
import com.talnemex.common.features.selection.SelectionGroup
import com.talnemex.common.features.selection.SelectionType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.OfflineFiles
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.difflist.DiffListItem
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.kotlin.extensions.rx.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import toothpick.Scope

@InjectConstructor
class ObserveDownloadsState(
    private val scope: Scope,
    private val downloadsManager: DownloadsManager,
    val deleteItemsUseCase: DeleteItemsUseCase<DiffListItem>
) {

    /**
     * Only ever extended, never replaced, so purchases from earlier emissions and profiles stay
     * here and their ids are requested again on every list.
     */
    private var purchasesById: Map<String, Purchase>? = null
    private var downloadItems: List<DownloadItem>? = null

    init {
        // Each deletion runs in a new IO coroutine scope that nothing cancels, and its errors go
        // to stubExceptionHandler.
        deleteItemsUseCase.onDeleted = {
            CoroutineScope(Dispatchers.IO + stubExceptionHandler()).launch {
                deleteDownloads(it)
            }
        }
    }

    private suspend fun deleteDownloads(list: List<DiffListItem>) {
        val listIds = list.map { it.id }
        // Completed items whose parent was selected are deleted together with it.
        val ids = downloadItems?.asSequence()?.filter {
            // Selecting a series section "s1" deletes the completed episodes whose parentId is
            // "s1", but an episode under it that is still downloading is kept unless its own id is
            // selected.
            listIds.contains(it.id) || (it.parentId != null && listIds.contains(it.parentId) && it.info.state == DownloadInfo.State.COMPLETED)
        }?.map { it.id }?.toList()
        if (ids?.isNotEmpty() == true) {
            downloadsManager.deleteDownloads(ids)
        }
    }

    private fun buildListItems(
        list: List<DownloadItem>,
        purchasesById: Map<String, Purchase>?
    ) = list.filter {
        // A completed item whose file is missing on disk appears in neither group.
        it.info.state == DownloadInfo.State.COMPLETED && OfflineFiles.exists(it.info.path)
    }.let { completedDownloads ->
        val movies = completedDownloads.filterIsInstance<DownloadItem.MovieDownloadItem>()
            .map { item ->
                val purchase = purchasesById?.get(item.id)?.expiresAt
                DownloadsSection.Movie(
                    item,
                    expiresAt = listOfNotNull(item.info.accessItem?.expiresAt, purchase).minOrNull()
                )
            }
        val audioShows = completedDownloads.filterIsInstance<DownloadItem.AudioShowPartDownloadItem>()
            .groupBy { it.audioShowId }
            .mapNotNull { (audioShowId, items) ->
                items.firstOrNull()?.let { firstItem ->
                    DownloadsSection.AudioShow(audioShowId, firstItem.info.slug, firstItem.audioShowName ?: return@let null, firstItem.image, items.size)
                }
            }
        val series = completedDownloads.filterIsInstance<DownloadItem.EpisodeDownloadItem>()
            .groupBy { it.seriesId }
            .mapNotNull { (seriesId, items) ->
                items.firstOrNull()?.let { firstItem ->
                    val expiredCount = items.count { it.info.isFailedAccess() || it.info.isAccessExpired() }
                    // Groups with a null series id or a first episode without a series name are
                    // dropped.
                    DownloadsSection.Series(seriesId ?: return@let null, firstItem.info.slug, firstItem.seriesName ?: return@let null, firstItem.image, items.size, expiredCount)
                }
            }

        (movies + series + audioShows).sortedWith(NameComparator())
    }

    fun observeState() = UserInfo.profileFlow.flatMapLatest {
        downloadsManager.observeInProgressDownloads().flatMapLatest { list ->
            downloadItems = list
            val ids = list.map { it.id } + (purchasesById?.keys ?: emptySet())
            // Purchase lookup is skipped for guests and for an empty id list, and cached purchases
            // are then used as they are.
            if (ids.isNotEmpty() && UserInfo.isAuthorized) {
                // Waits for the request inside the flow, and a failed request counts as no
                // purchases, so the state is still emitted.
                ApiSubscriptions().getPurchasesByIds(ids)
                    .onErrorReturn { emptyList() }
                    .await()
                    .filterNotNull()
                    .associateBy { it.content.id }
                    .let { purchases -> purchasesById = purchasesById?.plus(purchases) ?: purchases }
            }
            val active = SelectionGroup(
                "active",
                SelectionType(DownloadsType.IN_PROGRESS),
                list.filter { it.info.state != DownloadInfo.State.COMPLETED }
            )
            // Called on every list emission, and its result is not used here.
            downloadsManager.fetchAccessesForItems(list)
            val completed = SelectionGroup(
                "completed",
                SelectionType(DownloadsType.COMPLETED),
                buildListItems(list, purchasesById)
            )
            deleteItemsUseCase.observeSelection(
                listOf(active, completed),
                true
            ).map { DownloadsListState(it) }
        }
    }

    private class NameComparator : Comparator<DownloadsSection> {
        override fun compare(o1: DownloadsSection, o2: DownloadsSection): Int {
            // Movies, series and audio shows are interleaved by name alone, not grouped by type.
            return compareValues(o1.name, o2.name)
        }

    }
}
