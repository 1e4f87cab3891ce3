/*
 * Drives the per-series downloads screen. It loads the series' downloadable episodes once, reloads
 * their download records from DownloadsManager each time downloads change, and renders both into
 * one view state. User actions (start, pause, resume, renew, delete, play) go to DownloadsManager;
 * the view then updates through the change stream. The mode field picks what shows over the list:
 * nothing, an episode's action sheet, or a fixed overlay such as a dialog or quality picker.
 * Starting a download may first route through the quality picker when no quality has been chosen
 * yet.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import by.a1.common.offline.DownloadInfo
import by.a1.smartphone.R
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.OnDownloadError
import by.a1.common.features.downloads.OnDownloadsChanged
import by.a1.common.features.downloads.preferences.DownloadQualityIsSetPreference
import com.talnemex.v3.interactors.series.GetSeriesInfoInteractor
import by.a1.common.dialog.bottombar.ActionsBottomBarState
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.content.series.items.ShortEpisodeItem

class DownloadSeriesPresenter(
    private val seriesId: String
) : MvpPresenter<DownloadSeriesView>() {

    /**
     * Used once from init; the request is tied to the presenter's lifetime, not to the view.
     */
    private val getSeriesInfoInteractor = GetSeriesInfoInteractor()
    /**
     * Null until series info arrives; renderDownloads draws nothing while it is null.
     */
    private var seasons: List<SeasonItem>? = null
    /**
     * Download records for this series keyed by episode id; null until the first read in
     * updateDownloadsInfo.
     */
    private var downloads: Map<String, DownloadItem.Episode>? = null
    /**
     * Chooses the overlay drawn by update; onDialogDismissed resets it to Downloads.
     */
    private var mode: InternalMode = InternalMode.Downloads
    private var title: String? = null
    /**
     * Null until series info arrives, which also blocks rendering.
     */
    private var shouldShowSeasonsTabsView: Boolean? = null

    init {
        getSeriesInfoInteractor
            .getInfoById(seriesId)
            .toTask(onNext = {
                seasons = it.seasons.map { season ->
                    season.copy(
                        episodes = season.episodes.filter { episode ->
                            episode.episode.downloadable
                        }
                    )
                }.filter {
                    // Seasons left with no downloadable episode are dropped entirely, so the view
                    // never shows an empty season from the catalog.
                    it.episodes.isNotEmpty()
                }

                title = it.info.name
                shouldShowSeasonsTabsView = it.shouldShowSeasonsTabsView

                update()
            }).runWhilePresenterAlive()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // startWith(Unit) reads the downloads right away on each attach, without waiting for a
        // change event; the subscriptions end on detach and are made again on the next attach.
        OnDownloadsChanged
            .observeChanges()
            .startWith(Unit)
            .toTask(onNext = { updateDownloadsInfo() })
            .runWhileViewAttached()

        OnDownloadError
            .observeErrors()
            .toTask(onNext = { showDownloadError(it) })
            .runWhileViewAttached()
    }


    private fun update() {
        // EpisodeOptions is rebuilt from the latest downloads on every call, so its actions follow
        // state changes; a StaticOverlay is shown as stored.
        when (val mode = mode) {
            InternalMode.Downloads -> renderDownloads()
            is InternalMode.EpisodeOptions -> renderOptions(mode.episode)
            is InternalMode.StaticOverlay -> renderDownloads(mode.overlay)
        }
    }

    private fun updateDownloadsInfo() {
        runWhilePresenterAlive {
            val downloads = DownloadsManager.getEpisodes(seriesId)
            // associateBy keeps the last record when two share an id.
            this@DownloadSeriesPresenter.downloads = downloads.associateBy { it.id }
            update()
        }
    }

    private fun renderDownloads(withOverlay: DownloadSeriesView.OverlayState? = null) {
        // All three values must be loaded before anything is drawn, because series info and
        // downloads arrive independently and in either order.
        val seasons = seasons ?: return
        val downloads = downloads ?: return
        val shouldShowSeasonsTabsView = shouldShowSeasonsTabsView ?: return

        // A season whose DownloadsSeason ends up with no episodes is left out of the rendered
        // list.
        val seasonsStates = seasons
            .map { season -> DownloadsSeason.from(season, downloads) }
            .filter { it.episodes.isNotEmpty() }

        withView {
            renderState(
                DownloadSeriesView.State(
                    seasons = seasonsStates,
                    title = title ?: "",
                    shouldShowSeasonsTabsView = shouldShowSeasonsTabsView,
                    canDeleteFromAnySeason = seasonsStates.anyEpisode { it.downloadInfo != null },
                    canResumeFromAnySeason = seasonsStates.anyEpisode { it.downloadInfo?.state in canBeResumedStates },
                    canPauseFromAnySeason = seasonsStates.anyEpisode { it.downloadInfo?.state in canBePausedStates },
                    overlay = withOverlay
                )
            )
        }
    }

    /**
     * True if at least one episode in any season matches; false for an empty list.
     */
    private fun List<DownloadsSeason>.anyEpisode(predicate: (DownloadsEpisode) -> Boolean): Boolean {
        return this.any { it.episodes.any(predicate) }
    }

    fun onEpisodeClick(episode: DownloadsEpisode) {
        // With no download record the tap starts a download, possibly after the quality picker;
        // otherwise it opens that episode's action sheet.
        if (episode.downloadInfo == null) {
            chooseQualityIfNeededAndThen {
                runWhilePresenterAlive {
                    DownloadsManager.queueOrStartEpisodeDownload(episode.episode)
                }
            }
        } else {
            mode = InternalMode.EpisodeOptions(episode.episode)
            update()
        }
    }

    /**
     * Only resets the mode and does not re-render; the next update, such as one from a downloads
     * change, draws the plain list.
     */
    fun onDialogDismissed() {
        mode = InternalMode.Downloads
    }

    private fun renderOptions(episode: ShortEpisodeItem) {
        // Builds up to four state-dependent actions plus an always-present delete action. For
        // example, a COMPLETED download that is not expired gives play and delete; an expired one
        // gives renew and delete; PAUSED or ERROR gives resume and delete; WAITING or IN_PROGRESS
        // gives pause and delete.
        val actions = listOfNotNull(
            downloads
                ?.get(episode.id)
                ?.info
                ?.takeIf { it?.state == DownloadInfo.State.COMPLETED && !it.isExpired }
                ?.run {
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_play_download,
                        text = resources.getString(R.string.play_offline),
                        onClick = { playDownloaded(episode.id) }
                    )
                },
            downloads
                ?.get(episode.id)
                ?.info
                ?.takeIf { it?.state == DownloadInfo.State.COMPLETED && it.isExpired }
                ?.run {
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_update_expiration,
                        text = resources.getString(R.string.renew_download),
                        onClick = { renewDownload(episode.id) }
                    )
                },
            downloads
                ?.get(episode.id)
                ?.info
                ?.state
                ?.takeIf { it in canBePausedStates }
                ?.run {
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_pause_download,
                        text = resources.getString(R.string.pause_download),
                        onClick = { pauseDownload(episode.id) }
                    )
                },
            downloads
                ?.get(episode.id)
                ?.info
                ?.state
                ?.takeIf { it in canBeResumedStates }
                ?.run {
                    ActionsBottomBarState.Action(
                        iconRes = R.drawable.ic_icon_download,
                        text = resources.getString(R.string.resume_download),
                        onClick = { resumeDownload(episode.id) }
                    )
                },
            ActionsBottomBarState.Action(
                iconRes = R.drawable.ic_icon_delete,
                text = resources.getString(R.string.delete_download),
                onClick = { showDeleteDialog(episode) }
            )
        )

        renderDownloads(
            withOverlay = DownloadSeriesView.OverlayState.ActionsList(
                actionsState = ActionsBottomBarState(actions),
                onDismiss = this::onDialogDismissed
            )
        )
    }

    /**
     * Queues only episodes of the season that have no download record; if every episode already
     * has one, the click does nothing.
     */
    fun onDownloadSeasonClick(season: DownloadsSeason) {
        val episodes = season
            .episodes
            .asSequence()
            .filter { downloads?.get(it.id) == null }
            .map { it.episode }
            .toList()

        if (episodes.isNotEmpty()) {
            chooseQualityIfNeededAndThen {
                runWhilePresenterAlive {
                    DownloadsManager.queueOrStartEpisodesDownload(episodes)
                }
            }
        }
    }

    /**
     * Any dialog result resets the mode; only the positive button deletes the episode.
     */
    private fun showDeleteDialog(episode: ShortEpisodeItem) {
        mode = InternalMode.StaticOverlay(
            overlay = DownloadSeriesView.OverlayState.Alert(
                AlertDialogState(
                    title = resources.getString(R.string.delete_download),
                    text = resources.getString(R.string.delete_item_message, episode.name),
                    positiveButton = resources.getString(R.string.delete),
                    negativeButton = resources.getString(android.R.string.cancel),
                    onResult = {
                        if (it == AlertDialogState.Result.POSITIVE) {
                            deleteEpisode(episode.id)
                        }

                        onDialogDismissed()
                    }
                )
            )
        )

        update()
    }

    private fun playDownloaded(id: String) {
        onDialogDismissed()
        withView {
            router.playOffline(id)
        }
    }

    private fun deleteEpisode(id: String) {
        onDialogDismissed()
        runWhilePresenterAlive {
            DownloadsManager.deleteDownload(id)
        }
    }

    private fun pauseDownload(id: String) {
        onDialogDismissed()
        runWhilePresenterAlive {
            DownloadsManager.pauseDownload(id)
        }
    }

    private fun resumeDownload(id: String) {
        onDialogDismissed()
        runWhilePresenterAlive {
            DownloadsManager.resumeDownload(id)
        }
    }

    private fun renewDownload(id: String) {
        onDialogDismissed()
        runWhilePresenterAlive {
            DownloadsManager.getDownload(id)?.let {
                DownloadsManager.refreshExpirationTimeFor(it)
            }
        }
    }

    /**
     * When no quality has been set, the task is deferred: the quality list is shown and the task
     * runs only after the user picks an entry.
     */
    private fun chooseQualityIfNeededAndThen(task: () -> Unit) {
        if (DownloadQualityIsSetPreference.value) {
            task()
        } else {
            mode = createQualitySelectionMode { task() }
            update()
        }
    }

    /**
     * Used as a sheet action's onClick. It stores the chosen quality, then runs the callback it
     * was given, which from createQualitySelectionMode is the deferred download task.
     */
    private inner class QualityActionCallback(
        private val quality: DownloadQuality,
        private val onDismissed: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            DownloadQuality.value = quality
            onDismissed()
        }
    }

    /**
     * Pauses every download in WAITING or IN_PROGRESS; no call is made when none match.
     */
    fun pauseAll() {
        findDownloadsIdsWithStatesIn(canBePausedStates)
            ?.let { runWhilePresenterAlive { DownloadsManager.pauseDownloads(it) } }
    }

    /**
     * ERROR counts as resumable, so this also retries failed downloads.
     */
    fun resumeAll() {
        findDownloadsIdsWithStatesIn(canBeResumedStates)
            ?.let { runWhilePresenterAlive { DownloadsManager.resumeDownloads(it) } }
    }

    /**
     * Returns null when downloads are not loaded yet or no record matches, so callers can skip the
     * manager call with ?.let.
     */
    private fun findDownloadsIdsWithStatesIn(states: Set<DownloadInfo.State>) = downloads
        ?.values
        ?.asSequence()
        ?.filter { it.info?.state in states }
        ?.map { it.id }
        ?.toList()
        ?.takeIf { it.isNotEmpty() }

    /**
     * Uses the series title in the message; the result goes to onDeleteAllDialogResult.
     */
    fun deleteAll() {
        mode = InternalMode.StaticOverlay(
            overlay = DownloadSeriesView.OverlayState.Alert(
                AlertDialogState(
                    title = resources.getString(R.string.delete_download),
                    text = resources.getString(R.string.delete_item_message, title),
                    positiveButton = resources.getString(R.string.delete),
                    negativeButton = resources.getString(android.R.string.cancel),
                    onResult = this::onDeleteAllDialogResult
                )
            )
        )

        update()
    }

    private fun onDeleteAllDialogResult(result: AlertDialogState.Result) {
        if (result == AlertDialogState.Result.POSITIVE) {
            deleteAllEpisodes()
        }

        onDialogDismissed()
    }

    /**
     * Deletes every tracked download of the series regardless of state, in one manager call;
     * skipped when none are tracked.
     */
    private fun deleteAllEpisodes() {
        onDialogDismissed()
        downloads?.values?.let { episodes ->
            if (episodes.isNotEmpty()) {
                val ids = episodes.map { it.id }
                runWhilePresenterAlive {
                    DownloadsManager.deleteDownloads(ids)
                }
            }
        }
    }

    /**
     * One action per DownloadQuality constant, in declaration order and without icons; dismissing
     * the sheet runs nothing, so the deferred task is dropped.
     */
    private fun createQualitySelectionMode(doWhenSelected: () -> Unit): InternalMode.StaticOverlay {
        val actions = DownloadQuality.values().map { quality ->
            ActionsBottomBarState.Action(
                iconRes = null,
                text = resources.getString(quality.titleRes),
                onClick = QualityActionCallback(quality, doWhenSelected)
            )
        }

        return InternalMode.StaticOverlay(
            overlay = DownloadSeriesView.OverlayState.ActionsList(
                actionsState = ActionsBottomBarState(actions),
                onDismiss = this::onDialogDismissed
            )
        )
    }

    /**
     * Downloads is the plain list, StaticOverlay a fixed overlay over it, and EpisodeOptions an
     * action sheet recomputed from live data.
     */
    private sealed class InternalMode {
        object Downloads : InternalMode()
        data class StaticOverlay(val overlay: DownloadSeriesView.OverlayState) : InternalMode()
        data class EpisodeOptions(val episode: ShortEpisodeItem) : InternalMode()
    }

    companion object {
        /**
         * Paired with canBeResumedStates; a state is in at most one set, so pause and resume
         * actions never both appear for one episode.
         */
        val canBePausedStates = setOf(DownloadInfo.State.WAITING, DownloadInfo.State.IN_PROGRESS)
        val canBeResumedStates = setOf(DownloadInfo.State.ERROR, DownloadInfo.State.PAUSED)
    }

    /**
     * Replaces whatever mode was active, including an open action sheet or quality picker, with an
     * error alert.
     */
    private fun showDownloadError(message: String) {
        mode = InternalMode.StaticOverlay(
            overlay = DownloadSeriesView.OverlayState.Alert(
                AlertDialogState(
                    title = resources.getString(R.string.download_error),
                    text = message,
                    positiveButton = resources.getString(R.string.ok),
                    onResult = this::onDialogDismissedWithResult
                )
            )
        )

        update()
    }

    /**
     * Matches the onResult signature; every result just resets the mode.
     */
    private fun onDialogDismissedWithResult(@Suppress("UNUSED_PARAMETER") result: AlertDialogState.Result) {
        onDialogDismissed()
    }
}
