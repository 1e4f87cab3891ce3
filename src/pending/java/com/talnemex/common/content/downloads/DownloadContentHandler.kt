/*
 * Drives downloads for a content details screen: it decides whether items can be downloaded or
 * played, forwards start, pause, resume, delete and renew requests to DownloadsManager, and
 * reports outcomes through StateFlows. Series, seasons and audioshows are expanded to their
 * downloadable children, and mergeDownloadInfo folds the children's infos into one parent
 * DownloadInfo. observeDownloadsWhenItemReady must run first, because it sets the item that every
 * action uses by default and starts the flows that keep downloadInfoMap current. Each action
 * launches on the given scope and returns true at once, before its work finishes.
 */
package com.talnemex.common.content.downloads

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.base.AccessItem.ReasonType
import com.talnemex.common.content.base.ItemWithId
import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.features.downloads.ContentDetailsItem
import com.talnemex.common.features.downloads.ContentItem
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadInfo.State
import com.talnemex.common.offline.DownloadSize
import java.util.Date
import kotlin.math.roundToInt
import com.talnemex.common.api.AvailabilityManager
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.movies.MovieDetailsItem
import com.talnemex.common.content.series.items.EpisodeInSeriesItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.features.downloads.LoginCheckActions
import com.talnemex.kotlin.extensions.rx.asFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import preferences.DownloadQualityStore
import preferences.WifiOnlyStore
import toothpick.Scope

/**
 * Merges child downloads into one parent DownloadInfo, or returns null when the children can't be
 * combined.
 */
internal fun Collection<DownloadInfo>.mergeDownloadInfo(
    details: ContentDetailsItem,
    countOfItems: Int,
): DownloadInfo? {
    // The parent needs one info per expected child, so 3 stored infos for a 5-episode series give
    // null.
    if (isEmpty() || size != countOfItems) return null
    // Uniform states are checked first, then any active child decides. For example, [COMPLETED,
    // IN_PROGRESS] gives IN_PROGRESS and [COMPLETED, PAUSED] gives PAUSED, while [COMPLETED,
    // ERROR] matches nothing and the whole merge returns null.
    val state = when {
        all { it.state == State.COMPLETED } -> State.COMPLETED
        all { it.state == State.PAUSED } -> State.PAUSED
        all { it.state == State.ERROR } -> State.ERROR
        any { it.state == State.IN_PROGRESS } -> State.IN_PROGRESS
        any { it.state == State.WAITING } -> State.WAITING
        any { it.state == State.PAUSED } -> State.PAUSED
        else -> null
    } ?: return null
    // A zero total becomes null, so the progress below falls back to a plain average instead of
    // dividing by zero.
    val totalSize = sumOf { it.size?.bytes ?: 0L }.takeIf { it > 0 }
    // With sizes the progress is weighted: 100 bytes at 50% and 300 bytes at 100% give (50 + 300)
    // / 400 * 100 = 87.5, rounded to 88. Without sizes, 40% and 61% average to 50.5, which
    // roundToInt rounds to 51.
    val percentsDownloaded = if (totalSize != null) {
        (sumOf { (it.size?.bytes ?: 0L).toDouble() * it.percentsDownloaded / 100.0 } / totalSize * 100.0).roundToInt()
    } else {
        (sumOf { it.percentsDownloaded } / size.toFloat()).roundToInt()
    }
    // The earliest expiry among the children becomes the parent's, and the stream expiry below
    // works the same way; children without a date are skipped, and if none has one the result is
    // null.
    val expiresAt = mapNotNull { it.accessItem?.expiresAt?.time }.minOrNull()?.let { Date(it) }
    val streamExpiresAt = mapNotNull { it.streamExpiresAt?.time }.minOrNull()?.let { Date(it) }

    // The parent access is always built as available with an UNKNOWN reason, and the watched time
    // is the sum over all children.
    return DownloadInfo(
        details.id,
        details.slug,
        state,
        null,
        null,
        totalSize?.let { DownloadSize.fromBytes(it) },
        null,
        percentsDownloaded,
        streamExpiresAt,
        AccessItem(
            available = true,
            reason = ReasonType.UNKNOWN,
            content = ItemWithId(id = details.id),
            expiresAt = expiresAt,
            profileId = UserInfo.profile?.id
        ),
        sumOf { it.watchedTimeMs }
    )
}

/**
 * Bulk actions use this to reach episodes or parts: a container yields the ids of its downloadable
 * children, and any other item yields its own id alone.
 */
internal fun ContentItem.downloadIds(): List<String> = when (this) {
    is SeriesDetailsItem -> toEpisodes().map { it.id }
    is SeasonItem -> toEpisodes().map { it.id }
    is AudioshowDetailsItem -> toParts().map { it.id }
    else -> listOf(id)
}

internal fun AudioshowDetailsItem.toParts() = parts.filter { it.downloadable }

/**
 * Flattens the episodes of all seasons in list order and keeps only the downloadable ones.
 */
private fun SeriesDetailsItem.toEpisodes() =
    seasons.flatMap { it.episodes }.map { it.episode }.filter { it.downloadable }

private fun SeasonItem.toEpisodes() =
    episodes.mapNotNull { item -> item.episode.takeIf { it.downloadable } }

class DownloadContentHandler(
    diScope: Scope,
    private val coroutineScope: CoroutineScope,
    private val exceptionHandler: CoroutineExceptionHandler,
) {
    /**
     * Resolved once from the DI scope when the handler is created.
     */
    private val downloadsManager: DownloadsManager = diScope.getInstance(DownloadsManager::class.java)

    /**
     * Set by observeDownloadsWhenItemReady. The action methods use it as their default argument,
     * so calling one with no argument before that throws UninitializedPropertyAccessException.
     */
    private lateinit var initialDetailsItem: ContentDetailsItem

    /**
     * Maps a download id to its info; series and audioshows also get a merged entry under their
     * own id. It is null before the first load, for unsupported item types and after a load error.
     */
    val downloadInfoMap = MutableStateFlow<Map<String, DownloadInfo?>?>(null)

    /**
     * The events are StateFlows, so setting the same value again, such as Unit, emits nothing new
     * unless a collector first resets it to null.
     */
    val eventNotifyIfWiFiUnavailable = MutableStateFlow<Unit?>(null)

    val eventNeedSelectDownloadQuality = MutableStateFlow<ContentItem?>(null)

    val eventShowExpiredAndCannotConnectDialog = MutableStateFlow<Pair<ContentItem, DownloadInfo>?>(null)

    val eventShowExpiredDialog = MutableStateFlow<Pair<ContentItem, DownloadInfo>?>(null)

    val eventSubscriptionInactiveDialog = MutableStateFlow<Pair<ContentItem, DownloadInfo>?>(null)

    val eventPlayOffline = MutableStateFlow<ContentIdentity?>(null)

    /**
     * A container counts as downloadable when at least one child is, and unknown item types never
     * are.
     */
    private fun isDownloadable(item: ContentItem): Boolean {
        return when (item) {
            is MovieDetailsItem -> item.info.downloadable
            is SeriesDetailsItem -> item.isDownloadable()
            is SeasonItem -> item.episodes.any { it.episode.downloadable }
            is EpisodeInSeriesItem -> item.episode.downloadable
            is ShortEpisodeItem -> item.downloadable
            is AudioshowDetailsItem -> item.parts.any { it.downloadable }
            is AudioshowDetailsItem.Part -> item.downloadable
            else -> false
        }
    }

    /**
     * Every action checks this first. The feature flag comes first; then a stored download whose
     * access exists but is not allowed blocks the item, even if its content is downloadable.
     */
    suspend fun canBeDownloaded(item: ContentItem): Boolean {
        if (!downloadsManager.isFeatureEnabled()) return false

        // An already downloaded item whose access is denied can't be downloaded again
        downloadsManager.getDownloadItem(item.id)?.downloadInfo.let { downloadInfo ->
            val downloadItemAccessItem = downloadInfo?.getAccessItem()

            if (downloadInfo != null && downloadItemAccessItem != null && !downloadItemAccessItem.allowed) {
                return false
            }
        }

        return isDownloadable(item)
    }

    /**
     * Synchronous variant for callers that know library membership: only an explicit false
     * excludes the item, while null is treated as allowed.
     */
    fun canBeDownloaded(item: ContentItem, inLibrary: Boolean?): Boolean {
        return downloadsManager.isFeatureEnabled() && inLibrary != false && isDownloadable(item)
    }

    /**
     * Only single playable items qualify, so series, seasons and whole audioshows are never
     * playable even when they are downloadable.
     */
    suspend fun canBePlayed(item: ContentItem): Boolean = canBeDownloaded(item)
            && (item is MovieDetailsItem
            || item is EpisodeInSeriesItem
            || item is ShortEpisodeItem
            || item is AudioshowDetailsItem.Part)

    /**
     * Runs on IO and returns true straight away, so the result says nothing about whether anything
     * was deleted.
     */
    fun deleteDownload(item: ContentItem = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (canBeDownloaded(item)) {
                downloadsManager.deleteDownloads(downloadIds(item))
            }
        }

        return true
    }

    /**
     * Starts three coroutines: one rebuilds downloadInfoMap, one refreshes accesses when the app
     * comes online, and one renews expiration times for the item.
     */
    fun observeDownloadsWhenItemReady(detailsItem: ContentDetailsItem) {
        initialDetailsItem = detailsItem

        coroutineScope.launch(exceptionHandler) {
            // onStart emits once so the map loads immediately, and each later login-check event
            // rebuilds it. mapLatest drops a rebuild that is still running when a new event
            // arrives.
            LoginCheckActions.observe().asFlow()
                .onStart { emit(Unit) }
                .mapLatest {
                    with(downloadsManager) {
                        when (detailsItem) {
                            is MovieDetailsItem -> {
                                detailsItem.id
                                    .let { id ->
                                        hashMapOf(
                                            id to findDownloadItem(id)?.downloadInfo,
                                        )
                                    }
                            }
                            is AudioshowDetailsItem -> {
                                // Holds one entry per part keyed by id, plus the merged parent
                                // under the audioshow's id when the merge succeeds.
                                getPartDownloads(detailsItem.id)
                                    .associateByTo(HashMap<String, DownloadInfo?>(), { it.id }) { it.downloadInfo }
                                    .apply {
                                        val parentInfo = values.mergeDownloadInfo(
                                            parent = detailsItem,
                                            itemsSize = detailsItem.toParts().size,
                                        )
                                        if (parentInfo != null) {
                                            put(detailsItem.id, parentInfo)
                                        }
                                    }
                            }
                            is SeriesDetailsItem -> {
                                // Same shape as the audioshow case, keyed by episode id.
                                getEpisodeDownloads(detailsItem.id)
                                    .associateByTo(HashMap<String, DownloadInfo?>(), { it.id }) { it.downloadInfo }
                                    .apply {
                                        val parentInfo = values.mergeDownloadInfo(
                                            parent = detailsItem,
                                            itemsSize = detailsItem.toEpisodes().size,
                                        )
                                        if (parentInfo != null) {
                                            put(detailsItem.id, parentInfo)
                                        }
                                    }
                            }
                            else -> null
                        }
                    }
                }
                .catch {
                    // An error replaces the map with null. Because catch ends the upstream, later
                    // login-check events no longer refresh it.
                    emit(null)
                }
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    // flowOn runs the lookups above on IO, while this assignment runs on the
                    // scope's own dispatcher.
                    downloadInfoMap.value = it
                }
        }

        // Refresh accesses of downloaded content whenever the app goes online
        coroutineScope.launch {
            // Each switch to online, with AvailabilityManager.check() true, refreshes stored
            // accesses for the current profile. Errors end this watcher quietly, and the empty
            // collector only keeps the flow running.
            OfflineModeManager.offlineStateFlow()
                .mapLatest { isOffline ->
                    if (!isOffline && AvailabilityManager.check()) {
                        downloadsManager.refreshDownloadedContentAccesses(
                            profileId = UserInfo.profile?.id,
                        )
                    }
                }
                .catch {
                    emit(Unit)
                }
                .flowOn(Dispatchers.IO)
                .collectLatest { }
        }

        coroutineScope.launch(exceptionHandler) {
            // renewDownload launches its own IO coroutine, so this launch only schedules it.
            renewDownload(detailsItem)
        }
    }

    /**
     * The checks run in order: the item must be playable, then a stored download must exist. An
     * expired or missing access shows the expired dialog, an inactive subscription shows the
     * subscription dialog, and only an explicitly allowed access emits eventPlayOffline.
     */
    fun openDownloadedContent(item: ContentItem = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBePlayed(item)) return@launch

            // The subscription is checked early but acted on only after the expiry check, so an
            // expired download reports expiry even without a subscription.
            val subscriptionActive = AvailabilityManager.check()

            val downloadItem = withContext(Dispatchers.IO) {
                downloadsManager.getDownloadItem(item.id)
            } ?: return@launch

            val accessMap = downloadsManager.fetchAccessesForItems(
                downloads = listOf(downloadItem),
                profileId = UserInfo.profile?.id,
            )

            if (downloadItem.downloadInfo.isAccessExpired() || downloadItem.downloadInfo.getAccessItem() == null) {
                eventShowExpiredDialog.value = Pair(item, downloadItem.downloadInfo)
                return@launch
            }

            if (!subscriptionActive) {
                eventSubscriptionInactiveDialog.value = Pair(item, downloadItem.downloadInfo)
                return@launch
            }

            // A missing entry in the fetched map counts as not allowed and leads to the
            // subscription dialog.
            val accessAllowed = accessMap[item.id]?.allowed

            if (accessAllowed == true) {
                val contentIdentity = when (item) {
                    is MovieDetailsItem -> item.id.let { ContentIdentity.movie(it) }
                    is EpisodeInSeriesItem -> item.id.let { ContentIdentity.episode(it) }
                    is ShortEpisodeItem -> item.id.let { ContentIdentity.episode(it) }
                    is AudioshowDetailsItem.Part -> item.id.let { ContentIdentity.audioshowPart(it) }
                    else -> null
                }

                eventPlayOffline.value = contentIdentity
            } else {
                eventSubscriptionInactiveDialog.value = Pair(item, downloadItem.downloadInfo)
            }
        }

        return true
    }

    fun pauseDownload(item: ContentItem = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (canBeDownloaded(item)) {
                // For containers this pauses every downloadable child through downloadIds.
                downloadsManager.pauseDownloads(downloadIds(item))
            }
        }

        return true
    }

    /**
     * Gathers the stored DownloadItems to refresh: a season looks up each downloadable episode,
     * series and audioshows use the manager's lists, and a single item uses its own record.
     */
    fun renewDownload(item: ContentItem = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBeDownloaded(item)) {
                return@launch
            }

            with(downloadsManager) {
                refreshExpirationTimeFor(
                    when (item) {
                        is SeasonItem -> item.toEpisodes().map { getDownloadItem(it.id) as DownloadItem }
                        is SeriesDetailsItem -> getEpisodeDownloads(item.id)
                        is AudioshowDetailsItem -> getPartDownloads(item.id)
                        else -> listOf(getDownloadItem(item.id) as DownloadItem)
                    },
                )
            }
        }

        return true
    }

    fun resumeDownload(item: ContentItem = initialDetailsItem): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (canBeDownloaded(item)) {
                downloadsManager.resumeDownloads(downloadIds(item))
            }
        }

        return true
    }

    fun startDownload(
        item: ContentItem = initialDetailsItem,
        quality: DownloadQuality? = null,
    ): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBeDownloaded(item)) return@launch

            // The chosen quality is saved in the shared DownloadQualityStore instead of being
            // passed along with this request.
            quality?.let {
                DownloadQualityStore.quality.value = it
            }

            downloadsManager.fetchAccessesForItems(listOf(item))

            // Video items are queued only when wifiOnly is on, after the Wi-Fi notice is raised.
            // Otherwise they raise eventNeedSelectDownloadQuality and nothing is queued.
            // Audioshows and their parts always queue, whatever wifiOnly holds.
            when (item) {
                is MovieDetailsItem -> {
                    if (WifiOnlyStore.wifiOnly.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        downloadsManager.queueOrStartMovieDownload(item)
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                }
                is SeriesDetailsItem -> {
                    if (WifiOnlyStore.wifiOnly.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        downloadsManager.queueOrStartEpisodesDownload(item.toEpisodes())
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                }
                is SeasonItem -> {
                    if (WifiOnlyStore.wifiOnly.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        downloadsManager.queueOrStartEpisodesDownload(item.toEpisodes())
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                }
                is EpisodeInSeriesItem -> {
                    if (WifiOnlyStore.wifiOnly.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        downloadsManager.queueOrStartEpisodeDownload(item.episode)
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                }
                is ShortEpisodeItem -> {
                    if (WifiOnlyStore.wifiOnly.value) {
                        eventNotifyIfWiFiUnavailable.value = Unit
                        downloadsManager.queueOrStartEpisodeDownload(item)
                    } else {
                        eventNeedSelectDownloadQuality.value = item
                    }
                }
                is AudioshowDetailsItem -> {
                    eventNotifyIfWiFiUnavailable.value = Unit
                    downloadsManager.queueOrStartAudioShowPartsDownload(item.toParts())
                }
                is AudioshowDetailsItem.Part -> {
                    eventNotifyIfWiFiUnavailable.value = Unit
                    downloadsManager.queueOrStartAudioShowPartDownload(item)
                }
            }
        }

        return true
    }
}
