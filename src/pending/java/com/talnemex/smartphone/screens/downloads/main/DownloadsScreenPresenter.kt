/*
 * Keeps the latest downloads list and an optional set of ids marked for deletion, and renders them
 * as one view state. When the view attaches, the presenter subscribes to download change events,
 * reloads the list from DownloadsManager on each event and re-renders it. Clicks either toggle
 * deletion marks, when delete mode is on, or pause, resume or play a download or open a series.
 * Every change to the list or the marks ends in renderState.
 */
package com.talnemex.smartphone.screens.downloads.main

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import by.a1.common.offline.DownloadInfo
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.OnDownloadsChanged
import com.talnemex.smartphone.screens.downloads.main.DownloadsScreenView.DownloadedItem
import com.talnemex.smartphone.screens.downloads.main.DownloadsScreenView.DownloadedItem.Series
import com.talnemex.smartphone.screens.downloads.main.DownloadsScreenView.State

class DownloadsScreenPresenter : MvpPresenter<DownloadsScreenView>() {

    /**
     * Stays null until the first load, so renderState and the mark-all methods do nothing before
     * then.
     */
    private var downloads: List<DownloadItem>? = null
    /**
     * A null set means delete mode is off, and any set, even an empty one, means it is on. It
     * holds download ids, or series ids for series rows.
     */
    private var markedToDeleteIds: HashSet<String>? = null

    fun onDownloadItemClick(downloadItem: DownloadItem) {
        if (markedToDeleteIds != null) {
            toggleMarkedToDelete(downloadItem.id)
        } else {
            // ERROR and PAUSED resume the download, WAITING and IN_PROGRESS pause it, and
            // COMPLETED plays it unless it has expired.
            when (downloadItem.info.state) {
                DownloadInfo.State.ERROR,
                DownloadInfo.State.PAUSED -> runWhilePresenterAlive { DownloadsManager.resumeDownload(downloadItem.id) }
                DownloadInfo.State.WAITING,
                DownloadInfo.State.IN_PROGRESS -> runWhilePresenterAlive { DownloadsManager.pauseDownload(downloadItem.id) }
                DownloadInfo.State.COMPLETED -> withView {
                    if (downloadItem.info.isExpired())
                        showExpiredDialogFor(downloadItem)
                    else
                        router.playOffline(downloadItem.id)
                }
            }
        }
    }

    fun onSeriesClick(series: DownloadsScreenView.DownloadedItem.Series) {
        if (markedToDeleteIds != null) {
            toggleMarkedToDelete(series.id)
        } else {
            withView {
                router.showSeriesDownloads(series.id)
            }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // startWith(Unit) makes the list load at once on attach, rather than only after the first
        // change event.
        runWhileViewAttached(OnDownloadsChanged
                .observeChanges()
                .startWith(Unit)
                .toTask(
                        onData = { updateDownloads() }
                ))
    }

    private fun updateDownloads() {
        runWhileViewAttached(DownloadsManager) {
            downloads = DownloadsManager.getAll()
            renderState()
        }
    }

    fun deleteMarkedItems() {
        val ids = markedToDeleteIds?.toList()
        ids?.let { deleteIds ->
            downloads?.let { downloads ->
                val idsToDelete = downloads
                        .asSequence()
                        .filter {
                            // A marked series id selects only its completed episodes. For example,
                            // with "s1" marked, a completed episode of s1 is deleted while an
                            // in-progress one is kept.
                            deleteIds.contains(it.id)
                                    ||
                                    (it is DownloadItem.Episode
                                            && deleteIds.contains(it.seriesId)
                                            && it.info.state == DownloadInfo.State.COMPLETED)
                        }
                        .map(DownloadItem::id)
                        .toList()
                // Delete mode ends before deletion starts. Only the empty case calls renderState
                // here.
                markedToDeleteIds = null
                if (idsToDelete.isEmpty()) {
                    renderState()
                } else {
                    runWhilePresenterAlive {
                        DownloadsManager.deleteDownloads(idsToDelete)
                    }
                }
            }
        }
        // Also clears the marks when downloads has not loaded yet, so delete mode always ends.
        markedToDeleteIds = null
    }

    fun startDeleteMode(itemToDeleteId: String? = null) {
        // Entering delete mode drops any earlier marks, and can pre-mark one id.
        markedToDeleteIds = hashSetOf()
        itemToDeleteId?.let { markedToDeleteIds?.add(it) }
        renderState()
    }

    fun goToSettings() {
        withView {
            router.showDownloadsSettings()
        }
    }

    private fun toggleMarkedToDelete(id: String) {
        if (markedToDeleteIds == null)
            markedToDeleteIds = hashSetOf()
        // If the id is present, remove returns a non-null Boolean and the add is skipped.
        // Otherwise takeIf yields null and the id is added, so a second click on the same id
        // unmarks it.
        markedToDeleteIds?.takeIf { id in it }?.remove(id)
                ?: markedToDeleteIds?.add(id)
        renderState()
    }

    /**
     * Handle back pressed event
     * @return true if delete mode was active and has been left, false otherwise
     */
    fun handleBackPressed(): Boolean = markedToDeleteIds?.let {
        markedToDeleteIds = null
        renderState()
        true
    } ?: false

    /**
     * Marks or unmarks every unfinished download by its own id. When delete mode is off, the null
     * set makes this a no-op, but the view is still re-rendered.
     */
    fun markActiveToDelete(delete: Boolean) {
        val items = downloads
                ?.filter { it.info.state != DownloadInfo.State.COMPLETED }
                ?.map(DownloadItem::id)
                ?: return

        if (delete)
            markedToDeleteIds?.addAll(items)
        else
            markedToDeleteIds?.removeAll(items)

        renderState()
    }

    /**
     * Completed episodes are marked by seriesId to match the series rows. mapNotNull drops
     * episodes without a seriesId, and the set collapses duplicate series ids.
     */
    fun markCompletedToDelete(delete: Boolean) {
        val items = downloads
                ?.filter { it.info.state == DownloadInfo.State.COMPLETED }
                ?.mapNotNull { item ->
                    when (item) {
                        is DownloadItem.Movie -> item.id
                        is DownloadItem.Episode -> item.seriesId
                    }
                }
                ?: return

        if (delete)
            markedToDeleteIds?.addAll(items)
        else
            markedToDeleteIds?.removeAll(items)

        renderState()
    }

    fun refreshExpirationDate(item: DownloadItem) {
        runWhilePresenterAlive {
            DownloadsManager.refreshExpirationTimeFor(item)
        }
    }

    fun refreshAllExpirationDates() {
        runWhilePresenterAlive {
            DownloadsManager.refreshDownloadedContentExpiration()
        }
    }

    private fun renderState() {
        val downloads = downloads ?: return

        // Only IN_PROGRESS counts as active. Queued takes every other unfinished state, such as
        // WAITING, PAUSED or ERROR.
        val active = downloads
                .filter { it.info.state == DownloadInfo.State.IN_PROGRESS }

        val queued = downloads
                .filter {
                    it.info.state != DownloadInfo.State.COMPLETED
                            && it.info.state != DownloadInfo.State.IN_PROGRESS
                }

        val downloaded = downloads
                .filter { it.info.state == DownloadInfo.State.COMPLETED }

        val downloadedMovies = downloaded
                .filterIsInstance<DownloadItem.Movie>()
                .map { DownloadedItem.Movie(it) }

        // Groups completed episodes into one row per series, e.g. three completed episodes with
        // seriesId "s1" give one Series with downloadedEpisodesCount 3. Groups whose seriesId or
        // first seriesName is null are dropped and not listed.
        val downloadedSeries = downloaded
                .filterIsInstance<DownloadItem.Episode>()
                .groupBy { it.seriesId }
                .mapNotNull {
                    val episodes = it.value
                    val first = episodes.firstOrNull()
                    val id = it.key
                    val name = first?.seriesName
                    if (id != null && name != null) {
                        Series(
                                id = id,
                                name = name,
                                preview = first?.preview,
                                downloadedEpisodesCount = episodes.size
                        )
                    } else
                        null
                }

        // Movies and series rows are merged into one list sorted by name.
        val items = (downloadedMovies + downloadedSeries).sortedBy { it.name }

        // True when at least one completed download is both renewable and expired.
        val hasRenewable = downloaded.any { it.info.renewable && it.info.isExpired() }

        withView {
            // Active items come first, then queued ones. The marks are passed as they stand, null
            // outside delete mode.
            renderState(State(active + queued, items, hasRenewable, markedToDeleteIds))
        }
    }
}
