/*
 * Shows exactly one download control for a title, chosen from its current download state, and
 * sends that state back to the caller when the control is tapped. update records the state in
 * lastState, sets which of the four controls is visible, and fills the progress ring, icon and
 * label while a download is active. The click listeners read lastState when tapped, so they always
 * report the most recent state passed to update.
 */
package com.talnemex.v3.holders

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bikomobile.donutprogress.DonutProgress
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.WatchAvailabilityState

class MovieDownloadStateHolder(
    private val view: View,
    private val onDownloadClick: (PlayerScreen.DownloadState) -> Unit
) {
    private val download = view.findViewById<MaterialButton>(R.id.download)
    private val downloadInProgress = view.findViewById<ConstraintLayout>(R.id.downloadInProgress)
    private val downloaded = view.findViewById<MaterialButton>(R.id.downloaded)
    private val expired = view.findViewById<MaterialButton>(R.id.downloadExpired)
    private val progress = downloadInProgress.findViewById<DonutProgress>(R.id.progress)
    private val text = downloadInProgress.findViewById<TextView>(R.id.text)
    private val icon = downloadInProgress.findViewById<ImageView>(R.id.icon)

    /**
     * Stays null until the first update call, so a tap before that does nothing.
     */
    private var lastState: PlayerScreen.DownloadState? = null

    init {
        download.setOnClickListener {
            lastState?.let(onDownloadClick)
        }
        downloadInProgress.setOnClickListener {
            lastState?.let(onDownloadClick)
        }
        downloaded.setOnClickListener {
            lastState?.let(onDownloadClick)
        }
        expired.setOnClickListener {
            lastState?.let(onDownloadClick)
        }
    }

    fun update(downloadState: PlayerScreen.DownloadState, watchAvailabilityState: WatchAvailabilityState) {
        lastState = downloadState
        // The download button needs both conditions, so an Available title that is not
        // ReadyToWatch shows none of the four controls.
        download.visible = downloadState == PlayerScreen.DownloadState.Available &&
                watchAvailabilityState is WatchAvailabilityState.ReadyToWatch
        downloadInProgress.visible = downloadState is PlayerScreen.DownloadState.Active
        expired.visible = downloadState is PlayerScreen.DownloadState.Expired
        downloaded.visible = downloadState == PlayerScreen.DownloadState.Downloaded
        // The progress views are refreshed only while active; in other states their old values
        // stay but their container is hidden.
        if (downloadState is PlayerScreen.DownloadState.Active) {
            progress.setProgress(downloadState.percent)
            progress.setInvisible(downloadState.paused)
            // For example, percent 40 and not paused shows the ring at 40, the downloading icon
            // and the percent text built from 40; when paused, the ring is hidden and the pause
            // icon and paused text are shown.
            icon.setImageResource(if (downloadState.paused) R.drawable.ic_icon_download_pause else R.drawable.ic_icon_downloading)
            text.text = if (downloadState.paused) view.resources.getString(R.string.download_paused) else view.resources.getString(
                R.string.download_progress_percent,
                downloadState.percent
            )
        }
    }
}
