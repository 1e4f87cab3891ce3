/*
 * Renders player debug snapshots into the overlay binding by toggling its visibility, feeding
 * tracks and QoS to the charts view, and writing a one-line status summary. The last snapshot is
 * kept, so an equal snapshot is skipped entirely, and the charts hear about tracks or resolution
 * only when those differ.
 */
package by.a1.smartphone.debugTools

import android.graphics.Color
import android.view.View
import by.a1.smartphone.databinding.PlayerAccessibilityOverlayDebugToolsBinding

class PlayerBandwidthInfoViewHolder(private val binding: PlayerAccessibilityOverlayDebugToolsBinding) {

    private companion object {
        const val BYTES_IN_MB = 1024 * 1024

        const val DIM_COLOR = 0x99000000.toInt()
    }

    private var lastSnapshot: PlayerDebugSnapshot? = null

    fun setContentVisible(visible: Boolean) {
        // Early return keeps the background untouched when the visibility already matches.
        if ((binding.rootContainer.visibility == View.VISIBLE) == visible) return

        binding.rootContainer.visibility = if (visible) View.VISIBLE else View.GONE
        binding.playerInfoContainer.setBackgroundColor(if (visible) DIM_COLOR else Color.TRANSPARENT)
    }

    fun update(snapshot: PlayerDebugSnapshot) {
        // Compare against the previous snapshot before replacing it
        val lastSnapshot = this.lastSnapshot
        // Data-class equality, so an identical snapshot causes no UI work.
        if (lastSnapshot == snapshot) return
        this.lastSnapshot = snapshot

        val qos = snapshot.qos

        if (lastSnapshot?.tracks != snapshot.tracks) {
            binding.chartsView.setPlayerInfo(snapshot.tracks)
        }

        // A null previous snapshot also counts as a resolution change.
        if (lastSnapshot == null || lastSnapshot.qos.resolutionWidth != qos.resolutionWidth || lastSnapshot.qos.resolutionHeight != qos.resolutionHeight) {
            binding.chartsView.onResolutionChanged()
        }

        val drmString = snapshot.drmScheme ?: "no drm"
        // An fps of zero or less drops the suffix: "1920x1080@25fps" becomes "1920x1080".
        val frameRate = if (qos.fps > 0) "@${qos.fps}fps" else ""
        // Integer division truncates: 3,500,000 bytes shows as 3 mb.
        val trafficMb = snapshot.trafficBytes / BYTES_IN_MB
        binding.statusLine.text = "Res: ${qos.resolutionWidth}x${qos.resolutionHeight}$frameRate, " +
            "${snapshot.playerName}($drmString), traffic: $trafficMb mb, dropped: ${snapshot.droppedFrames}"

        binding.chartsView.setQOS(qos)
    }
}
