/*
 * Builds the screen state for one series' completed episode downloads, grouped into season
 * sections that the deletion use case can select. A map of allowed flags for each download is
 * recomputed on every offline-mode change and gates the whole pipeline. Each access update or
 * downloads-change signal reloads the downloads, fills in any missing purchases and regroups the
 * episodes. Deletion runs through the use case: ids are marked there, and the callback registered
 * at construction removes the downloads.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.features.deletion.DeleteItemsUseCase
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.features.downloads.DownloadsObservableProvider
import com.talnemex.common.features.selection.SelectionGroup
import com.talnemex.common.features.selection.SeasonSelection
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.OfflineFileUtils
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.FlowFactory
import com.talnemex.difflist.DiffListItem
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.smartphone.screens.downloads.list.DownloadsItem
import com.talnemex.smartphone.screens.downloads.list.DownloadsSection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import toothpick.Scope

/**
 * Dependencies not passed in are resolved from the Toothpick scope, and the deletion use case is
 * cast to work on DiffListItem.
 */
class DownloadsCompletedSeriesViewModel(
    scope: Scope,
    val seriesId: String,
    private val downloadsManager: DownloadsManager = scope.getInstance(DownloadsManager::class.java, null),
    @Suppress("UNCHECKED_CAST")
    val deleteItemsUseCase: DeleteItemsUseCase<DiffListItem> =
        scope.getInstance(DeleteItemsUseCase::class.java, null) as DeleteItemsUseCase<DiffListItem>
) : ViewModel() {
    private val unitEvents = FlowFactory.event<Unit>()
    private val contentIdentityPairEvents = FlowFactory.event<Pair<DownloadItem, ContentIdentity>>()
    private val firstItemEvents = FlowFactory.event<DownloadItem>()
    private val secondItemEvents = FlowFactory.event<DownloadItem>()
    private val thirdItemEvents = FlowFactory.event<DownloadItem>()

    private val contentIdentityEvents = FlowFactory.event<ContentIdentity>()

    /**
     * Holds the most recent downloads list loaded inside getSeries.
     */
    private var seriesDownloads: List<DownloadItem>? = null
    /**
     * Purchase cache keyed by content id; it only grows, so ids already present are never
     * requested again.
     */
    private var purchases: Map<String, Purchase> = emptyMap()

    /**
     * Stays null until the first access refresh finishes, and getSeries drops nulls, so no page
     * state is emitted before then.
     */
    private val accessesState = MutableStateFlow<Map<String, Boolean>?>(null)
    private val accesses = accessesState.asStateFlow()

    /**
     * This initializer must stay below accessesState and accesses, because property initializers
     * run in declaration order and getSeries reads accesses.
     */
    val stateHandler = PageStateHandler(getSeries(), false)

    init {
        // collectLatest cancels an access refresh still in progress when the offline state changes
        // again, so only the newest state writes the map.
        viewModelScope.launch(stubExceptionHandler) {
            OfflineModeManager.offlineStateFlow().collectLatest {
                accessesState.value = downloadsManager.refreshDownloadedContentAccesses()
                    .mapValues { (_, item) -> item.allowed }
            }
        }
        // A one-time expiration refresh when the view model is created; failures go to
        // stubExceptionHandler.
        viewModelScope.launch(stubExceptionHandler) {
            downloadsManager.refreshDownloadedContentExpiration()
        }
        // Maps the items the use case reports as deleted to their ids and removes those downloads
        // in the view model scope.
        deleteItemsUseCase.setOnDeleted { items ->
            viewModelScope.launch(stubExceptionHandler) {
                downloadsManager.deleteDownloads(items.map { it.id })
            }
        }
    }

    /**
     * Only marks the id in the use case; files are deleted when the use case invokes the callback
     * registered in init.
     */
    fun deleteItem(id: String) {
        deleteItemsUseCase.markDeleted(listOf(id))
    }

    val unitEventsProperty get() = unitEvents
    val firstItemEventsProperty get() = firstItemEvents
    val secondItemEventsProperty get() = secondItemEvents
    val thirdItemEventsProperty get() = thirdItemEvents

    val contentIdentityEventsProperty get() = contentIdentityEvents
    val contentIdentityPairEventsProperty get() = contentIdentityPairEvents
    val accessesProperty get() = accesses

    /**
     * Runs without waiting for the result; errors are passed to stubExceptionHandler rather than
     * back to the caller.
     */
    fun refreshExpirationDate(item: DownloadItem) {
        viewModelScope.launch(stubExceptionHandler) {
            downloadsManager.refreshExpirationTimeFor(item)
        }
    }

    private fun getSeries(): Flow<DownloadsCompletedSeriesState> {
        // Each new access map restarts the pipeline, and onStart emits once so the first load
        // happens without waiting for a downloads-change signal.
        return accesses.filterNotNull().flatMapLatest {
            DownloadsObservableProvider.get()
                .toFlow()
                .onStart { emit(Unit) }
                .flatMapLatest {
                    val downloads = downloadsManager.getDownloads()
                    seriesDownloads = downloads
                    // For example, downloads with ids a, b and c and cached purchases for a give b
                    // and c as missed.
                    val missedPurchases = downloads.map { it.id }
                        .minus(purchases.keys)
                    // Guests skip the request and keep whatever purchases are already cached.
                    if (missedPurchases.isNotEmpty() && UserInfo.isAuthorized()) {
                        // A failed purchases request is treated as "no purchases"
                        purchases = purchases + ApiSubscriptions()
                            .getPurchasesByIds(missedPurchases)
                            .onErrorReturn { emptyList() }
                            .await()
                            .filterNotNull()
                            .associateBy { it.content.id }
                    }
                    // Keeps completed episodes of this series whose file exists, grouped by
                    // season; null seasons are dropped and the rest are sorted upward, so seasons
                    // 2, null and 1 give groups for 1 and then 2.
                    downloads
                        .filter { it.info.state == DownloadInfo.State.COMPLETED && OfflineFileUtils.exists(it.info.path) }
                        .filterIsInstance<DownloadItem.EpisodeDownloadItem>()
                        .filter { it.seriesId == seriesId }
                        .groupBy { it.season }
                        .mapValues { (_, items) ->
                            items.map { item ->
                                DownloadsItem(
                                    DownloadsSection.Episode(item),
                                    item.info.accessItem
                                )
                            }
                        }
                        .let { itemsBySeason ->
                            val groups = itemsBySeason.keys
                                .filterNotNull()
                                .sortedWith(Int::compareTo)
                                .map { season ->
                                    SelectionGroup(
                                        "completedSeason$season",
                                        SeasonSelection(season),
                                        itemsBySeason[season] ?: emptyList()
                                    )
                                }
                            // Read from all downloads, not only completed ones, so a title can
                            // appear while no group does; null if the series has no episode
                            // downloads.
                            val seriesTitle = downloads
                                .filterIsInstance<DownloadItem.EpisodeDownloadItem>()
                                .firstOrNull { item -> item.seriesId == seriesId }
                                ?.seriesTitle
                            // Each selection change from the use case becomes a new state, and
                            // mapLatest drops mapping work that a newer emission has overtaken.
                            deleteItemsUseCase.observeSelection(groups, true)
                                .mapLatest {
                                    DownloadsCompletedSeriesState(
                                        seriesTitle,
                                        it
                                    )
                                }
                        }
                }
        }
    }
}
