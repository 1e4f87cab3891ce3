/*
 * Chooses and drives one video preview among the big-banner blocks visible in a vertical list.
 * Scroll events update the first-visible and last-completely-visible adapter positions. A change
 * in either reruns the preview search. The search picks the first completely visible
 * BigBannerBlockViewHolder whose visible item has a video, requests its stream if missing, and
 * plays it once the stream is present. onPause and onResume stop and restart that playback and the
 * autoscroll of visible AutoscrollingBannerViewHolder blocks. The three indices are shared state,
 * and -1 means none.
 */
package by.a1.smartphone.screens.blocks.banners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.banners.items.BigBannerItem
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.utils.Log

/**
 * Holder for preview playbacks of big banners in [list].
 *
 * We stop/pause preview playback on pause and start it again on [onResume],
 * when user scrolls the list and when the visible item of a banner holder changes.
 * Autoscrolling of visible banner blocks is stopped and started together with it.
 */
class PreviewPlaybackHolder(
    private val list: RecyclerView,
    private val loadStream: (BigBannerItem) -> Unit,
) {
    /**
     * Both range bounds stay -1 until the first scroll event reports real positions.
     */
    private var firstVisibleIndex = -1
    private var lastCompletelyVisibleIndex = -1
    /**
     * Adapter position of the holder chosen for preview; it is -1 when none is chosen.
     */
    private var previewItemIndex = -1

    init {
        list.addOnScrollListener {
            // The cast requires the list to use a LinearLayoutManager.
            val layoutManager = list.layoutManager as LinearLayoutManager
            onScroll(
                firstVisibleIndex = layoutManager.findFirstVisibleItemPosition(),
                lastCompletelyVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition(),
            )
        }
    }

    fun onPause() {
        stopPreviewPlayback()
        stopAutoscroll()
    }

    fun onResume() {
        startPreviewPlayback()
        startAutoscroll()
    }

    private fun onScroll(
        firstVisibleIndex: Int,
        lastCompletelyVisibleIndex: Int,
    ) {
        // If the scroll leaves both bounds the same, the preview search is skipped.
        val wasChanged = this.firstVisibleIndex != firstVisibleIndex
            || this.lastCompletelyVisibleIndex != lastCompletelyVisibleIndex
        if (!wasChanged) return

        this.firstVisibleIndex = firstVisibleIndex
        this.lastCompletelyVisibleIndex = lastCompletelyVisibleIndex
        startPreview()
    }

    private fun stopAutoscroll() {
        // The range goes one past the last completely visible item to include a partly visible
        // one, for example first 2 and last 4 give 2..5. The loop breaks once index reaches
        // itemCount. Holders that are not autoscrolling are skipped by the safe cast.
        for (index in (firstVisibleIndex..lastCompletelyVisibleIndex + 1)) {
            if ((list.adapter?.itemCount ?: 0) <= index) break

            val holder = list.findViewHolderForAdapterPosition(index)
            val previewHolder = holder as? AutoscrollingBannerViewHolder
            previewHolder?.stopAutoscroll()
        }
    }

    private fun startAutoscroll() {
        for (index in (firstVisibleIndex..lastCompletelyVisibleIndex + 1)) {
            // Same range and itemCount bound as stopAutoscroll, so both reach the same holders.
            if ((list.adapter?.itemCount ?: 0) <= index) break

            val holder = list.findViewHolderForAdapterPosition(index)
            val previewHolder = holder as? AutoscrollingBannerViewHolder
            previewHolder?.startAutoscroll()
        }
    }

    private fun startPreview() {
        // A preview that is still completely visible is kept, and no new search happens.
        val previewIsVisible = firstVisibleIndex <= previewItemIndex
            && previewItemIndex <= lastCompletelyVisibleIndex
        if (previewIsVisible) return

        // Pause happens before the index is cleared, because getPreviewViewHolder finds the holder
        // by previewItemIndex.
        pausePreviewPlayback()
        previewItemIndex = -1
        // Only completely visible positions are searched, and the first one with a video wins.
        for (index in firstVisibleIndex..lastCompletelyVisibleIndex) {
            val holder = list
                .findViewHolderForAdapterPosition(index) as? BigBannerBlockViewHolder
            val item = holder?.getItemAtVisibleIndex()
            if (item != null && item.video != null) {
                // When the stream is missing, the position is still recorded as the preview, but
                // playback starts here only if streamItem is already set.
                if (item.streamItem == null) {
                    Log.d(this, "loading stream for banner ${item.id}")
                    loadStream(item)
                }
                previewItemIndex = index
                if (item.streamItem != null) startPreviewPlayback()
                break
            }
        }
    }

    /**
     * Restarts the preview search if there is no current preview item
     * or [holder] is the one showing it.
     */
    fun onVisibleItemChanged(holder: BigBannerBlockViewHolder) {
        // Returns early when a preview is chosen and the caller is not the holder at that
        // position. Otherwise the current preview is dropped and the search runs again.
        if (previewItemIndex != -1 &&
            (previewItemIndex < 0 || list.findViewHolderForAdapterPosition(previewItemIndex) != holder)
        ) {
            return
        }
        pausePreviewPlayback()
        previewItemIndex = -1
        startPreview()
    }

    private fun stopPreviewPlayback() {
        getPreviewViewHolder()?.stopPlayback()
    }

    private fun pausePreviewPlayback() {
        getPreviewViewHolder()?.pausePlayback()
    }

    private fun startPreviewPlayback() {
        getPreviewViewHolder()?.startPlaybackDelayed()
    }

    /**
     * Returns null when no preview is chosen, or when the holder at that position is not attached
     * or is not a BigBannerBlockViewHolder.
     */
    private fun getPreviewViewHolder(): BigBannerBlockViewHolder? {
        return if (previewItemIndex >= 0) {
            list
                .findViewHolderForAdapterPosition(previewItemIndex) as? BigBannerBlockViewHolder
        } else null
    }
}
