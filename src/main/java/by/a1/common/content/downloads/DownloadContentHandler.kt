/*
 * Keeps a live map of download records for one content details item and turns user actions on that
 * item (start, pause, resume, renew, delete, open offline) into calls on DownloadsManager.
 * observeDownloadsWhenItemReady must run first: it stores the item that every action method uses
 * as its default argument, and it starts the coroutines that refresh the map. Series and
 * audioshows get one extra synthetic entry under their own id, built by mergeDownloadInfo from
 * their children's records. Each action method launches an IO coroutine and returns at once.
 * Outcomes reach the UI only through the event StateFlows, which are set here and never cleared.
 */
package by.a1.common.content.downloads

import by.a1.common.api.AvailabilityManager
import by.a1.common.api.UserInfo
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.content.ContentIdentity
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.features.downloads.ContentDetails
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.Downloadable
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.OnDownloadsChanged
import by.a1.common.features.downloads.preferences.DownloadQualityIsSetPreference
import by.a1.common.features.downloads.preferences.DownloadQualityPreference
import by.a1.common.offline.DownloadInfo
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
import toothpick.Scope
import by.a1.common.content.base.AccessItem
import com.talnemex.common.content.base.ItemWithId
import by.a1.common.offline.DownloadSize
import java.util.Date
import kotlin.math.roundToInt

class DownloadContentHandler(
    diScope: Scope,
    private val coroutineScope: CoroutineScope,
    private val exceptionHandler: CoroutineExceptionHandler,
) {

    /**
     * Set only by observeDownloadsWhenItemReady; any action method called with its default
     * argument before that throws UninitializedPropertyAccessException.
     */
    private lateinit var initialDetailsItem: ContentDetails

    //region services
    private val downloadsManager: DownloadsManager = diScope.getInstance(DownloadsManager::class.java)
    //endregion

    //region data
    val downloadInfoMap = MutableStateFlow<Map<String, DownloadInfo>?>(null)
    //endregion

    //region events
    val eventNotifyIfWiFiUnavailable = MutableStateFlow<Unit?>(null)
    /**
     * Event flows are StateFlows, so they compare values by equality: assigning a value equal to
     * the current one, such as Unit again or an equal Pair, does not reach collectors until
     * something else changes the value.
     */
    val eventNeedSelectDownloadQuality = MutableStateFlow<Downloadable?>(null)
    val eventShowExpiredAndCannotConnectDialog = MutableStateFlow<Pair<Downloadable, DownloadInfo>?>(
        null
    )
    val eventShowExpiredDialog = MutableStateFlow<Pair<Downloadable, DownloadInfo>?>(null)
    val eventSubscriptionInactiveDialog = MutableStateFlow<Pair<Downloadable, DownloadInfo>?>(null)
    val eventPlayOffline = MutableStateFlow<ContentIdentity?>(null)
    //endregion

    //region public methods
    fun observeDownloadsWhenItemReady(detailsItem: ContentDetails) {
        initialDetailsItem = detailsItem

        coroutineScope.launch(exceptionHandler) {
            // onStart emits once so the map is computed right away instead of waiting for the
            // first change, and mapLatest cancels a computation still running when a newer change
            // arrives.
            OnDownloadsChanged
                .observeChanges()
                .onStart { emit(Unit) }
                .mapLatest {

                    // Matches on the parameter, not the stored field; types other than the three
                    // below yield a null map.
                    when (detailsItem) {
                        is MovieDetailsItem -> {
                            val download = downloadsManager.getDownloadItem(detailsItem.id)
                            // The key is present even when nothing is downloaded, with a null
                            // value.
                            hashMapOf(detailsItem.id to download?.info)
                        }

                        is SeriesDetailsItem -> {
                            // Copied into a mutable HashMap keyed by episode id so the merged
                            // series entry can be added; if ids repeat, the last record wins.
                            val downloadInfoMap = HashMap(downloadsManager.getEpisodes(detailsItem.id)
                                .associate { it.id to it.info })

                            // The expected count is the number of downloadable episodes, so the
                            // series entry appears only when each of them has a record; with 10
                            // downloadable episodes and 4 records the merge returns null.
                            val seriesDownloadInfo = downloadInfoMap.values.mergeDownloadInfo(
                                detailsItem,
                                detailsItem.toEpisodes().size,
                            )
                            if (seriesDownloadInfo != null) {
                                downloadInfoMap[detailsItem.id] = seriesDownloadInfo
                            }
                            downloadInfoMap
                        }

                        is AudioshowDetailsItem -> {
                            val downloadInfoMap = HashMap(downloadsManager.getParts(detailsItem.id)
                                .associate { it.id to it.info })
                            val seriesDownloadInfo = downloadInfoMap.values.mergeDownloadInfo(
                                detailsItem,
                                detailsItem.toParts().size
                            )

                            if (seriesDownloadInfo != null) {
                                downloadInfoMap[detailsItem.id] = seriesDownloadInfo
                            }
                            downloadInfoMap
                        }

                        else -> null
                    }

                }
                .catch {
                    // Any failure clears the map to null, and the upstream has already ended, so
                    // later download changes are no longer collected.
                    emit(null)
                }
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    // The mapping runs on Dispatchers.IO because of flowOn, while this assignment
                    // runs in the collector's context in coroutineScope.
                    downloadInfoMap.value = it
                }
        }
        // Launched without exceptionHandler. Each time the offline state turns false and
        // AvailabilityManager.check passes, access data is refreshed for the current profile; the
        // collector only drives the flow.
        coroutineScope.launch {
            OfflineModeManager.offlineStateFlow()
                .mapLatest { offline ->
                        if (!offline && AvailabilityManager.check()) {
                            downloadsManager.refreshDownloadedContentAccesses(UserInfo.profile?.id)
                        }
                }
                .catch {
                    emit(Unit)
                }
                .flowOn(Dispatchers.IO)
                .collectLatest { Unit }
        }

        coroutineScope.launch(exceptionHandler) {
            // The cast throws inside this coroutine if the item is not Downloadable, and
            // exceptionHandler receives it; renewDownload then launches its own coroutine.
            renewDownload(detailsItem as Downloadable)
        }
    }

    /**
     * Always returns true before any work runs; whether a download was queued or a prompt raised
     * shows up only in the event flows.
     */
    fun startDownload(
        item: Downloadable = initialDetailsItem as Downloadable,
        quality: DownloadQuality? = null
    ): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            // Checked inside the coroutine because canBeDownloaded suspends while it reads the
            // existing download record.
            if (!canBeDownloaded(item)) {
                return@launch
            }
            if (quality != null) {
                // The chosen quality is saved before the DownloadQualityIsSetPreference check
                // below.
                DownloadQualityPreference.value = quality
            }
            // The returned accesses are discarded here; only the call's side effects matter before
            // queueing.
            downloadsManager.getContentAccessesForItems(listOf(item))
            when (item) {
                is MovieDetailsItem -> {
                    // While no quality has been chosen, no download is queued; the item is handed
                    // to the quality prompt event instead.
                    if (!DownloadQualityIsSetPreference.value) {
                        eventNeedSelectDownloadQuality.value = item
                    } else {
                        eventNotifyIfWiFiUnavailable.value = Unit

                        downloadsManager.queueOrStartMovieDownload(item)
                    }
                }

                is SeriesDetailsItem -> {
                    if (!DownloadQualityIsSetPreference.value) {
                        eventNeedSelectDownloadQuality.value = item
                    } else {
                        eventNotifyIfWiFiUnavailable.value = Unit

                        downloadsManager.queueOrStartEpisodesDownload(item.toEpisodes())
                    }
                }

                is SeasonItem -> {
                    if (!DownloadQualityIsSetPreference.value) {
                        eventNeedSelectDownloadQuality.value = item
                    } else {
                        eventNotifyIfWiFiUnavailable.value = Unit

                        downloadsManager.queueOrStartEpisodesDownload(item.toEpisodes())
                    }
                }

                is EpisodeInSeriesItem -> {
                    if (!DownloadQualityIsSetPreference.value) {
                        eventNeedSelectDownloadQuality.value = item
                    } else {
                        eventNotifyIfWiFiUnavailable.value = Unit

                        downloadsManager.queueOrStartEpisodeDownload(item.episode)
                    }
                }

                is ShortEpisodeItem -> {
                    if (!DownloadQualityIsSetPreference.value) {
                        eventNeedSelectDownloadQuality.value = item
                    } else {
                        eventNotifyIfWiFiUnavailable.value = Unit

                        downloadsManager.queueOrStartEpisodeDownload(item)
                    }
                }

                is AudioshowDetailsItem -> {
                    // Audioshow content skips the quality check and is queued straight away.
                    eventNotifyIfWiFiUnavailable.value = Unit

                    downloadsManager.queueOrStartAudioShowPartsDownload(item.toParts())
                }

                is AudioshowDetailsItem.Part -> {
                    eventNotifyIfWiFiUnavailable.value = Unit

                    downloadsManager.queueOrStartAudioShowPartDownload(item)
                }

                else -> {}
            }
        }
        return true
    }

    fun pauseDownload(item: Downloadable = initialDetailsItem as Downloadable): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBeDownloaded(item))
                return@launch

            // downloadIds expands a series, season or audioshow into the ids of its downloadable
            // children; other items use their own id.
            downloadsManager.pauseDownloads(item.downloadIds())
        }
        return true
    }

    fun resumeDownload(item: Downloadable = initialDetailsItem as Downloadable): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBeDownloaded(item))
                return@launch


            downloadsManager.resumeDownloads(item.downloadIds())
        }
        return true
    }

    fun renewDownload(item: Downloadable = initialDetailsItem as Downloadable): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBeDownloaded(item))
                return@launch

            // Series and audioshows pass every child record the manager holds, a season passes
            // records only for its downloadable episodes that exist, and a single item passes a
            // list of zero or one.
            downloadsManager.refreshExpirationTimeFor(
                when (item) {
                    is SeriesDetailsItem -> downloadsManager.getEpisodes(item.id)
                    is SeasonItem -> item.toEpisodes().mapNotNull { downloadsManager.getDownload(it.id) }
                    is AudioshowDetailsItem -> downloadsManager.getParts(item.id)
                    else -> listOfNotNull(downloadsManager.getDownload(item.id))
                }

            )
        }
        return true
    }

    fun deleteDownload(item: Downloadable = initialDetailsItem as Downloadable): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBeDownloaded(item))
                return@launch

            downloadsManager.deleteDownloads(item.downloadIds())
        }
        return true
    }

    fun openDownloadedContent(item: Downloadable = initialDetailsItem as Downloadable): Boolean {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            if (!canBePlayed(item)) {
                return@launch
            }

            // Availability is checked before the record is read; a false result later routes to
            // the subscription dialog.
            val availabilityOk = AvailabilityManager.check()
            // With no stored download for this id the coroutine ends and no event is raised.
            val download = withContext(Dispatchers.IO) { downloadsManager.getDownload(item.id) } ?: return@launch
            val contentAccesses = downloadsManager.getContentAccessesForItems(listOf(download), UserInfo.profile?.id)

            // An expired record or one without access data shows the expired dialog whatever the
            // connectivity.
            if (download.info.isExpired || download.info.accessItem == null) {
                eventShowExpiredDialog.value = item to download.info
            } else {
                if (availabilityOk) {
                    // Only an access entry with allowed equal to true starts playback; a missing
                    // entry counts as denied.
                    if (contentAccesses[item.id]?.allowed == true) {
                        // canBePlayed has already narrowed the item to these four types, so the
                        // null branch is not reached after that check.
                        eventPlayOffline.value = when (item) {
                            is MovieDetailsItem -> ContentIdentity.movie(item.id)

                            is EpisodeInSeriesItem -> ContentIdentity.episode(item.id)

                            is ShortEpisodeItem -> ContentIdentity.episode(item.id)

                            is AudioshowDetailsItem.Part -> ContentIdentity.audioshowPart(item.id)

                            else -> null
                        }
                    } else {
                        eventSubscriptionInactiveDialog.value = item to download.info
                    }
                } else {
                    // No availability is treated like an inactive subscription, with the same
                    // dialog.
                    eventSubscriptionInactiveDialog.value = item to download.info
                }
            }
        }
        return true
    }


    /* Requires the downloads feature, no denied access on an existing download
    * and downloadable content in the item. */
    suspend fun canBeDownloaded(item: Downloadable): Boolean {
        // allowed != false passes when there is no record, no access data, or allowed is true or
        // null; only an explicit false blocks.
        return downloadsManager.featureEnabled &&
                downloadsManager.getDownload(item.id)?.info?.accessItem?.allowed != false &&
                isDownloadable(item)
    }

    /**
     * Non-suspending variant for callers that already hold the access flag, so no record is looked
     * up.
     */
    fun canBeDownloaded(item: Downloadable, allowed: Boolean?): Boolean {
        return downloadsManager.featureEnabled &&
                allowed != false &&
                isDownloadable(item)
    }

    /**
     * Container items count as downloadable when at least one child is.
     */
    private fun isDownloadable(item: Downloadable): Boolean = when (item) {
        is MovieDetailsItem -> item.info.downloadable

        is SeriesDetailsItem -> item.isDownloadable

        is SeasonItem -> item.episodes.let { episodes ->
            if (episodes.isEmpty())
                // Non-local return from isDownloadable; an empty season is never downloadable.
                return false

            episodes.any { it.episode.downloadable }
        }

        is EpisodeInSeriesItem -> item.episode.downloadable
        is ShortEpisodeItem -> item.downloadable

        is AudioshowDetailsItem -> item.parts.let { parts ->
            if (parts.isEmpty())
                return false
            // Like the season case, one downloadable part is enough.
            parts.any { it.downloadable }
        }

        is AudioshowDetailsItem.Part -> item.downloadable

        else -> false
    }


    suspend fun canBePlayed(item: Downloadable): Boolean {
        // Limited to single playable items; series, seasons and whole audioshows are never played
        // as one offline item.
        return canBeDownloaded(item) && when (item) {
            is MovieDetailsItem ->
                true

            is EpisodeInSeriesItem ->
                true
            is ShortEpisodeItem ->
                true
            is AudioshowDetailsItem.Part ->
                true

            else ->
                false
        }
    }
    //endregion
}

private fun SeriesDetailsItem.toEpisodes(): List<ShortEpisodeItem> {
    // Flattens all seasons and keeps only downloadable episodes, in season order.
    return seasons.flatMap { it.episodes }.map { it.episode }.filter { it.downloadable }
}

private fun SeasonItem.toEpisodes(): List<ShortEpisodeItem> {
    // Same filter as above, for one season.
    return episodes.mapNotNull { it.episode.takeIf { it.downloadable } }
}

internal fun AudioshowDetailsItem.toParts(): List<AudioshowDetailsItem.Part> {
    // Its length is the expected count passed to mergeDownloadInfo for audioshows.
    return parts.filter { it.downloadable }
}

internal fun Downloadable.downloadIds(): List<String> = when (this) {
    is SeriesDetailsItem -> toEpisodes().map { it.id }
    is SeasonItem -> toEpisodes().map { it.id }
    is AudioshowDetailsItem -> toParts().map { it.id }
    else -> listOf(id)
}

/**
 * Combines child records into one record for the parent, or null when the children do not all have
 * records or their states fit none of the cases below.
 */
internal fun Collection<DownloadInfo>.mergeDownloadInfo(
    detailsItem: ContentDetails,
    originalCount: Int,
): DownloadInfo? {
    // Only merge when every expected item has download info
    val state =
        (if (isNotEmpty() && size == originalCount) {
            // Checked in this order: [COMPLETED, PAUSED, WAITING] gives WAITING, while [ERROR,
            // COMPLETED] matches no case, so the function returns null.
            when {
                all { it.state == DownloadInfo.State.COMPLETED } -> DownloadInfo.State.COMPLETED
                any { it.state == DownloadInfo.State.IN_PROGRESS } -> DownloadInfo.State.IN_PROGRESS
                any { it.state == DownloadInfo.State.WAITING } -> DownloadInfo.State.WAITING
                any { it.state == DownloadInfo.State.PAUSED } -> DownloadInfo.State.PAUSED
                all { it.state == DownloadInfo.State.ERROR } -> DownloadInfo.State.ERROR
                else -> null
            }
        } else null) ?: return null

    // Children with unknown size add zero; a total of zero becomes null, which selects the plain
    // average below.
    val totalBytes = sumOf { it.size?.bytes ?: 0L }.takeIf { it > 0 }
    // Weighted by size when sizes are known, otherwise a plain average
    val percentsDownloaded = totalBytes
        ?.let { totalBytes ->
            sumOf { (it.size?.bytes ?: 0L).toDouble() * it.percentsDownloaded / 100.0 }
                .let { (it / totalBytes * 100).roundToInt() }
        }
        ?: sumOf { it.percentsDownloaded }.let { it.toFloat() / size }
            .roundToInt()

    // The earliest child expiry wins, so the parent counts as expired as soon as any child does.
    val expiresAt =
        mapNotNull { it.accessItem?.expiresAt?.time }.minOrNull()?.let { Date(it) }
    val streamExpiresAt =
        mapNotNull { it.streamExpiresAt?.time }.minOrNull()?.let { Date(it) }

    // The merged record is synthetic: access is always marked allowed with reason UNKNOWN, there
    // is no path or error type, and watched time is the sum over the children.
    return DownloadInfo(
        id = detailsItem.id,
        slug = detailsItem.slug,
        state = state,
        errorType = null,
        path = null,
        size = totalBytes?.let { DownloadSize.fromBytes(it) },
        videoWidth = null,
        percentsDownloaded = percentsDownloaded,
        streamExpiresAt = streamExpiresAt,
        accessItem = AccessItem(
            allowed = true,
            reason = AccessItem.ReasonType.UNKNOWN,
            resource = ItemWithId(detailsItem.id),
            expiresAt = expiresAt,
            userId = UserInfo.profile?.id,
        ),
        watchedMs = sumOf { it.watchedMs },
    )
}
