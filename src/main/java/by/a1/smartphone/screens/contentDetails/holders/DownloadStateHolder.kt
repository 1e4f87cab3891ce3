/*
 * Drives the compact download control on a VOD details screen. update stores the latest download
 * and watch-availability states, decides whether the whole control is shown, then toggles the
 * available, in-progress, completed and error views from the DownloadInfo. The four click
 * listeners set in init all read those stored states, so update must run before a click can reach
 * onDownloadClick. For an active download, update also sets the progress value and picks a paused
 * or downloading icon.
 */
package by.a1.smartphone.screens.contentDetails.holders

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.downloads.DownloadState
import by.a1.common.offline.DownloadInfo
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemVodDownloadShortBinding

class DownloadStateHolder(
    private val containerView: ItemVodDownloadShortBinding,
    private val onDownloadClick: (DownloadState, WatchAvailabilityState) -> Unit
) {
    private val downloadAvailable = containerView.downloadAvailable
    private val downloadCompleted = containerView.downloadCompleted
    private val downloadError = containerView.downloadError
    private val downloadInProgress = containerView.downloadInProgress
    private val progress = containerView.progress
    private val icon = containerView.progressIcon

    /**
     * Written only by update and read by the click closure, so a click always reports the most
     * recently shown states.
     */
    private var lastState: DownloadState? = null
    private var lastWatchAvailabilityState: WatchAvailabilityState? = null

    init {
        // Calls onDownloadClick only when both states are set; a click before the first update
        // does nothing.
        val onItemClick = {
            lastState?.let { downloadState ->
                lastWatchAvailabilityState?.let { watchAvailabilityState ->
                    onDownloadClick.invoke(
                        downloadState,
                        watchAvailabilityState
                    )
                }
            }
        }

        downloadAvailable.setOnClickListener { onItemClick.invoke() }
        downloadInProgress.setOnClickListener { onItemClick.invoke() }
        downloadCompleted.setOnClickListener { onItemClick.invoke() }
        downloadError.setOnClickListener { onItemClick.invoke() }
    }

    val visible: Boolean
        get() = containerView.rootView.isVisible

    fun update(downloadState: DownloadState, watchAvailabilityState: WatchAvailabilityState) {
        lastState = downloadState
        lastWatchAvailabilityState = watchAvailabilityState

        val info = downloadState.downloadInfo
        // The control is shown only when the download is available and the watch state is
        // ReadyToWatch, PurchaseRequired or AuthRequired; any other watch state hides it.
        val containerViewShouldBeVisible = downloadState.available
                && (watchAvailabilityState is WatchAvailabilityState.ReadyToWatch
                || watchAvailabilityState is WatchAvailabilityState.PurchaseRequired
                || watchAvailabilityState is WatchAvailabilityState.AuthRequired)
        containerView.rootView.isVisible = containerViewShouldBeVisible
        // Only this view also checks containerViewShouldBeVisible; the other three follow info
        // alone.
        downloadAvailable.isVisible = info == null && containerViewShouldBeVisible
        // An active download in the ERROR state goes to the error view instead of the in-progress
        // view.
        downloadInProgress.isVisible = info != null && info.isActive && info.state != DownloadInfo.State.ERROR
        downloadCompleted.isVisible = info != null && info.isAvailableToWatch
        // Any one of three conditions shows the error view: the download expired, access is not
        // granted for the user, or the state is ERROR; with null info every condition is false.
        downloadError.isVisible =
            (info != null && info.isExpired) ||
                    (info != null && !info.isAccessGrantedForUser) ||
                    info?.state == DownloadInfo.State.ERROR

        // Progress and icon change only for active downloads; otherwise they keep their last
        // values.
        if (info != null && info.isActive) {
            val isPaused = info.state == DownloadInfo.State.PAUSED
            progress.progress = info.percentsDownloaded

            // isInvisible keeps the bar's space while paused, so the icon does not shift.
            progress.isInvisible = isPaused
            icon.setImageResource(
                if (isPaused) R.drawable.ic_icon_download_pause else R.drawable.ic_icon_downloading
            )
        }
    }
}
