/*
 * Presenter for the downloaded episodes of one series, with a normal mode and a delete mode. On
 * attach, and on each downloads change, it reloads the series' completed episodes from
 * DownloadsManager and renders a State built from them. A null markedToDeleteIds means normal
 * mode; any set, even an empty one, means delete mode. Clicks, season toggles and back presses
 * change that set and then re-render.
 */
package com.talnemex.smartphone.screens.downloads.episodes

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import by.a1.common.offline.DownloadInfo
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.OnDownloadsChanged

class DownloadedEpisodesScreenPresenter(private val seriesId: String) : MvpPresenter<DownloadedEpisodesScreenView>() {
    private var downloadedEpisodes: List<DownloadItem.Episode>? = null
    /**
     * Null outside delete mode; otherwise holds the ids the user has marked for deletion.
     */
    private var markedToDeleteIds: HashSet<String>? = null
    private var seriesName: String? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // Reload once on attach and again on every downloads change
        runWhileViewAttached(OnDownloadsChanged
            .observeChanges()
            .startWith(Unit)
            .toTask(doOnNext = { updateDownloads() }))
    }

    fun onDownloadItemClick(downloadItem: DownloadItem) {
        // In delete mode a click only toggles the selection and never plays or shows the expired
        // dialog.
        if (markedToDeleteIds != null) {
            toggleMarkedToDelete(downloadItem.id)
        } else if (downloadItem.info.isExpired()) {
            withView {
                showExpiredDialogFor(downloadItem)
            }
        } else {
            withView { router.playOffline(downloadItem.id) }
        }
    }

    fun refreshExpirationDate(item: DownloadItem) {
        runWhilePresenterAlive {
            DownloadsManager.refreshExpirationTimeFor(item)
        }
    }

    fun refreshAllExpirationDates() {
        runWhilePresenterAlive {
            downloadedEpisodes?.let { episodes ->
                DownloadsManager.refreshExpirationTimeFor(episodes)
            }
        }
    }

    fun markSeasonToDelete(seasonNumber: Int, delete: Boolean) {
        // If the episodes are not loaded yet, the id list is empty. Outside delete mode the set is
        // null, so nothing changes, but the screen is still re-rendered.
        val episodeIds = downloadedEpisodes
            ?.filter { it.seasonNumber == seasonNumber }
            ?.map { it.id }
            .orEmpty()
        if (delete) {
            markedToDeleteIds?.addAll(episodeIds)
        } else {
            markedToDeleteIds?.removeAll(episodeIds)
        }
        renderState()
    }

    fun deleteMarkedItems() {
        markedToDeleteIds?.let { ids ->
            val list = ids.toList()
            // Keeps only marked ids that are still among the loaded episodes: marked {a, x} with
            // loaded a and b deletes [a]. An empty result just re-renders to leave delete mode; a
            // non-empty one starts the deletion without rendering here.
            downloadedEpisodes?.asSequence()
                ?.filter { it.id in list }
                ?.map { it.id }
                ?.toList()
                ?.also {
                    markedToDeleteIds = null
                    if (it.isEmpty()) {
                        renderState()
                    } else {
                        runWhilePresenterAlive {
                            DownloadsManager.deleteDownloads(it)
                        }
                    }
                }
        }

        // Leaves delete mode even when no episodes are loaded, and in that case renders nothing.
        markedToDeleteIds = null
    }

    fun startDeleteMode(episodeToDeleteId: String? = null) {
        markedToDeleteIds = HashSet()
        if (episodeToDeleteId != null) {
            markedToDeleteIds?.add(episodeToDeleteId)
        }
        renderState()
    }

    fun handleBackPressed(): Boolean {
        // Back first leaves delete mode and returns true; otherwise it returns false.
        return if (markedToDeleteIds != null) {
            markedToDeleteIds = null
            renderState()
            true
        } else {
            false
        }
    }

    fun goToSettings() {
        withView { router.showDownloadsSettings() }
    }

    private fun toggleMarkedToDelete(id: String) {
        // Creating the set here means a toggle can also enter delete mode.
        if (markedToDeleteIds == null) {
            markedToDeleteIds = HashSet()
        }
        if (markedToDeleteIds?.contains(id) == true) {
            markedToDeleteIds?.remove(id)
        } else {
            markedToDeleteIds?.add(id)
        }
        renderState()
    }

    private fun updateDownloads() {
        runWhileViewAttached(DownloadsManager) {
            val series = DownloadsManager.getEpisodes(seriesId)
            // Only completed downloads are shown. If the list is empty, the previous series name
            // is kept.
            downloadedEpisodes = series.filter { it.info.state == DownloadInfo.State.COMPLETED }
            downloadedEpisodes?.firstOrNull()?.seriesName?.let { seriesName = it }

            renderState()
        }
    }

    private fun renderState() {
        // Nothing is rendered before the first load. The expired flag counts only episodes that
        // are both renewable and expired.
        downloadedEpisodes?.let { episodes ->
            withView {
                renderState(
                    DownloadedEpisodesScreenView.State(
                        downloads = episodes,
                        expired = episodes.any { it.info.renewable && it.info.isExpired() },
                        seriesName = seriesName,
                        markedToDeleteIds = markedToDeleteIds
                    )
                )
            }
        }
    }
}
