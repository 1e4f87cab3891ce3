/*
 * Follows the list's visible range to choose one video banner to play, and forwards pause and
 * resume to that banner and to auto-scrolling rows. Scroll events pass the range into
 * setVisibleRange. That calls updatePlayback only when the range changes. updatePlayback keeps the
 * current choice while it stays visible. Otherwise it stops it and picks the first visible
 * BigBannerBlockViewHolder whose item has a video, calling loadStream if the stream is missing.
 * onPause and onResume act on the current choice, and onHolderUnbound re-picks when the chosen
 * holder is unbound.
 */
package com.talnemex.smartphone.screens.blocks.banners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.utils.Log
import extensions.setOnScrollChangesListener

internal class PreviewPlaybackHolder(
    private val list: RecyclerView,
    private val loadStream: (item: BigBannerItem) -> Unit
) {
    /**
     * -1 means no banner is chosen. The range fields start at -1 until the first scroll event.
     */
    private var playingPosition = -1
    private var firstVisible = -1
    private var lastVisible = -1

    init {
        list.setOnScrollChangesListener {
            val layoutManager = list.layoutManager as LinearLayoutManager
            setVisibleRange(layoutManager.e2(), layoutManager.f2())
        }
    }

    private fun findPlayingHolder(): BigBannerBlockViewHolder? {
        // Gives null when nothing is chosen or the row at that position is not a
        // BigBannerBlockViewHolder.
        return playingPosition.takeIf { it >= 0 }?.let { list.c0(it) } as? BigBannerBlockViewHolder
    }

    private fun setVisibleRange(first: Int, last: Int) {
        // Scroll callbacks that report the same range are ignored.
        if (firstVisible != first || lastVisible != last) {
            firstVisible = first
            lastVisible = last
            updatePlayback()
        }
    }

    private fun stopPlayback() {
        findPlayingHolder()?.stopCurrentPlayback()
    }

    private fun startVisibleAutoScroll() {
        // The range goes one past lastVisible and stops at the first index not below g(). For
        // first 2, last 4 and g() of 5, it visits 2, 3 and 4.
        for (i in firstVisible..lastVisible + 1) {
            if (list.adapter?.g() ?: 0 > i) {
                val childViewHolder = list.c0(i)
                (childViewHolder as? AutoScrollable)
                    ?.startAutoScroll()
            } else {
                break
            }
        }
    }

    private fun updatePlayback() {
        // A banner still in range keeps playing; for example, position 3 within 2..5 returns here.
        if (firstVisible <= playingPosition && playingPosition <= lastVisible) {
            return
        }
        stopPlayback()
        playingPosition = -1
        for (i in firstVisible..lastVisible) {
            val holder = list.c0(i)
            if (holder is BigBannerBlockViewHolder) {
                val item = holder.getItemAtOrDefault()
                if (item?.video != null) {
                    // The stream is requested only when missing, and the position is recorded even
                    // while it loads.
                    if (item.streamItem == null) {
                        Log.d(this, "loading stream for banner ${item.id}")
                        loadStream(item)
                    }
                    playingPosition = i
                    return
                }
            }
        }
    }

    private fun resumePlayback() {
        findPlayingHolder()?.playCurrentItem()
    }

    private fun stopVisibleAutoScroll() {
        for (i in firstVisible..lastVisible + 1) {
            if (list.adapter?.g() ?: 0 > i) {
                val childViewHolder = list.c0(i)
                (childViewHolder as? AutoScrollable)
                    ?.stopAutoScroll()
            } else {
                break
            }
        }
    }

    private fun pausePlayback() {
        findPlayingHolder()?.pauseCurrentItem()
    }

    fun onPause() {
        pausePlayback()
        stopVisibleAutoScroll()
    }

    fun onResume() {
        resumePlayback()
        startVisibleAutoScroll()
    }

    fun onHolderUnbound(holder: BigBannerBlockViewHolder) {
        // Re-picks when nothing is playing or the unbound holder is the playing one.
        if (playingPosition == -1 || playingPosition >= 0 && list.c0(playingPosition) == holder) {
            stopPlayback()
            playingPosition = -1
            updatePlayback()
        }
    }
}
