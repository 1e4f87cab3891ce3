/*
 * Builds the screen state for one series' finished downloads, grouped by season, and routes
 * deletions through a shared delete use case. The init block keeps a per-item access map current
 * whenever offline mode changes. getSeries waits for that map, then recomputes on every downloads
 * change: it reloads all downloads, fetches any missing purchases for an authorized user, and
 * hands season groups to the use case, whose selection flow becomes the page state.
 */
package by.a1.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.api.UserInfo
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.content.ContentIdentity
import by.a1.common.content.purchases.Purchase
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.features.deletion.DeleteItemsUseCase
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.OnDownloadsChanged
import by.a1.common.features.selection.ItemsGroup
import by.a1.common.features.selection.Season
import by.a1.common.offline.DownloadInfo
import by.a1.common.offline.StorageUtils
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.smartphone.screens.downloads.list.DownloadedItem
import by.a1.smartphone.screens.downloads.list.DownloadedItemExt
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class DownloadsCompletedSeriesViewModel(
    scope: Scope,
    val seriesId: String,
    private val downloadsManager: DownloadsManager = scope.getInstance(),
    val deleteItemsUseCase: DeleteItemsUseCase<WithId> = scope.getInstance(),
) : ViewModel() {

    /**
     * Replaced with the full getAll result on every recompute in getSeries; lateinit, so a read
     * before the first recompute throws.
     */
    private lateinit var downloads: List<@JvmWildcard DownloadItem>

    val eventNotifyIfWiFiUnavailable = eventFlow<Unit>()
    val eventShowUnavailableForUser = eventFlow<Pair<DownloadItem, ContentIdentity>>()
    val eventShowExpiredAndCannotConnectDialog = eventFlow<DownloadItem>()
    val eventShowExpiredDialog = eventFlow<DownloadItem>()
    val eventSubscriptionInactiveDialog = eventFlow<DownloadItem>()

    /**
     * Purchase cache keyed by content id; it only grows, so ids already present are never
     * requested again.
     */
    private var moviePurchases: Map<String, Purchase> = emptyMap()

    /**
     * Stays null until the first access refresh completes, and getSeries filters nulls, so no page
     * state is emitted before then.
     */
    private val hasAccessesMutable = MutableStateFlow<Map<String, Boolean>?>(null)
    val hasAccesses = hasAccessesMutable.asStateFlow()

    private val subscriptionsRepository: SubscriptionsRepository = scope.getInstance()

    val eventPlayOffline = eventFlow<ContentIdentity>()

    /**
     * getSeries reads hasAccesses when it is called, so this initializer must stay below
     * hasAccessesMutable and hasAccesses or it would meet a null field.
     */
    val stateHandler = PageStateHandler(getSeries(), false)

    init {
        viewModelScope.launch(stubExceptionHandler) {
            // collectLatest cancels a refresh still running when the offline state changes again,
            // so only the newest result is stored, reduced to id to allowed.
            OfflineModeManager.offlineStateFlow().collectLatest {
                hasAccessesMutable.value = downloadsManager.refreshDownloadedContentAccesses().mapValues { (_, v) ->
                    v.allowed
                }
            }
        }
        viewModelScope.launch(stubExceptionHandler) {
            downloadsManager.refreshDownloadedContentExpiration()
        }
        // The use case reports confirmed items here; only their ids reach the downloads manager.
        deleteItemsUseCase.setDeleteItemsCallback { items ->
            viewModelScope.launch(stubExceptionHandler) {
                downloadsManager.deleteDownloads(items.map { it.id })
            }
        }
    }

    /**
     * transformLatest restarts the whole change subscription each time a new access map arrives.
     */
    private fun getSeries() = hasAccesses.filterNotNull().transformLatest { hasAccesses ->
        // Emit once up front so the list loads before any download change arrives
        val changesFlow = OnDownloadsChanged.observeChanges()
            .onStart { emit(Unit) }
        emitAll(changesFlow
            .transformLatest {
                val downloads = downloadsManager.getAll()
                    .also { this@DownloadsCompletedSeriesViewModel.downloads = it }
                // List minus the cached keys: downloads a, b, c with a cached leaves b and c to
                // fetch.
                val notPurchasedIds = downloads.map { item ->
                    item.id
                } - moviePurchases.keys
                // Skipped for anonymous users, so their purchase cache stays empty.
                if (notPurchasedIds.isNotEmpty() && UserInfo.isAuthorized()) {
                    moviePurchases += subscriptionsRepository.getPurchases(
                        notPurchasedIds
                    ).first().filterNotNull().associateBy { it.content.id }
                }

                // Only completed items whose file still exists on storage, and only episodes.
                val completedEpisodes = downloads
                    .filter { item -> item.info.state == DownloadInfo.State.COMPLETED && StorageUtils.pathExists(item.info.path) }
                    .filterIsInstance<DownloadItem.Episode>()

                val episodesOfSeries = completedEpisodes
                    .filter { downloadItem -> downloadItem.seriesId == seriesId }

                val episodesBySeason = episodesOfSeries.groupBy { downloadItem -> downloadItem.seasonNumber }
                    .mapValues { entry ->
                        entry.value.map { downloadItem -> DownloadedItemExt(DownloadedItem.Episode(downloadItem), downloadItem.info.accessItem) }
                    }
                // Episodes with a null season number are grouped but their key is dropped here, so
                // they never appear; seasons 2, 1 and null give groups 1 then 2.
                val episodesBySeasonSorted = episodesBySeason.keys.filterNotNull().sortedBy { num -> num }

                // Each group gets a stable id such as completedSeason1.
                val items = episodesBySeasonSorted.map { seasonNumber ->
                    ItemsGroup<WithId>("completedSeason$seasonNumber", Season(seasonNumber), episodesBySeason[seasonNumber] ?: emptyList())
                }

                // The title comes from any episode of this series in all downloads, not only
                // completed ones, and is null when none exists.
                val series = downloads
                    .filterIsInstance<DownloadItem.Episode>()
                    .firstOrNull { downloadItem -> downloadItem.seriesId == seriesId }
                    ?.seriesName
                emitAll(deleteItemsUseCase(items, true).mapLatest { selections ->
                    DownloadsCompletedSeriesState(
                        seriesTitle = series,
                        selectionState = selections,
                    )
                })
            })
    }

    fun refreshExpirationDate(item: DownloadItem) {
        viewModelScope.launch(stubExceptionHandler) {
            downloadsManager.refreshExpirationTimeFor(item)
        }
    }

    fun deleteDownload(id: String) {
        // Only passes the id to the use case; the manager is called solely from the callback
        // registered in init.
        deleteItemsUseCase.mayUndoDelete(listOf(id))
    }

    fun setPlayingStartTime(itemId: String) {
        viewModelScope.launch(stubExceptionHandler) {
            // Stores the current time as epoch milliseconds.
            downloadsManager.setPlayingStartTime(itemId, System.currentTimeMillis())
        }
    }
}
