/*
 * Shows a block's banners in a horizontally snapping list, advances them on a timer and drives
 * playback on the visible card. onItemBound submits the banners through AdapterWrapper and starts
 * a coroutine that waits the current banner's rotationDelayMs and then moves the list one position
 * forward. The scroll listener links the parts: settling cancels the timer and stops playback, and
 * idle records the position, restarts the timer, starts playback and reports the position through
 * onVisibleItemChanged. onPause, onResume and onUnbind cancel or restart the timer, and the
 * foreground overlays fade between banners while the list scrolls.
 */
package com.talnemex.smartphone.screens.blocks.banners

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.createHorizontalCardsAdapter
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.utils.Log
import com.yarolegovich.discretescrollview.DiscreteScrollLayoutManager
import databinding.BigBannerItemBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.AppColors
import resources.AppLayouts
import resources.IdRes
import widgets.RecyclerViewHelper
import kotlin.math.abs

class BigBannerBlockViewHolder(
    binding: BigBannerItemBinding,
    private val router: Router,
    private val pageAnalyticId: () -> String,
    onVisibleItemChanged: (position: Int, source: BigBannerBlockViewHolder) -> Unit
) : BaseBlockViewHolder<BigBannerItemBinding, BigBannersList>(binding), AutoScrollable {

    /**
     * A card click sends the analytics event and opens the deeplink only when the banner has one.
     * Banners without a deeplink do nothing on click.
     */
    private val listAdapter = createHorizontalCardsAdapter(router) {
        register<BigBannerItem>(AppLayouts.itemBigBanner) {
            BigBannerCardViewHolder(
                it,
                {
                    isPlaying = false
                    isPlaybackFinished = false
                },
                {
                    isPlaying = true
                    isPlaybackFinished = false
                },
                { isPlaybackFinished = true },
                { item ->
                    item.deeplink?.let { deeplink ->
                        AnalyticsTracker.track(
                            Analytics.bannerClickEvent(item.id, pageAnalyticId(), false)
                        )
                        router.openDeeplink(deeplink)
                    }
                }
            )
        }
    }
    private val adapterWrapper = AdapterWrapper<DiffItem<*>>(listAdapter)

    /**
     * MainScope dispatches on the main thread, so the view calls in autoScroll run there.
     */
    private val scope = MainScope()
    private var autoScrollJob: Job? = null
    /**
     * Gates startAutoScrolling. It is true only between onItemBound and onUnbind, so onResume
     * cannot restart rotation on an unbound row.
     */
    private var autoScrollEnabled = false
    /**
     * Adapter position read by the playback methods and getItemAt. It is updated on idle and on
     * bind.
     */
    private var currentPosition = 0

    // Playback state reported by the banner cards.
    private var isPlaying = false
    private var isPlaybackFinished = false

    private val overlayColor = ContextCompat.getColor(itemView.context, AppColors.bannerOverlay)
    private val argbEvaluator = ArgbEvaluator()

    init {
        binding.bannersScrollView.apply {
            RecyclerViewHelper.applyDefaults(this)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            setOffscreenItems(2)
            adapter = adapterWrapper

            // Any touch cancels a pending rotation so it cannot jump under the user's finger.
            // Returning false leaves the touch to the list, and rotation restarts once scrolling
            // goes idle.
            setOnTouchListener { _, _ ->
                cancelAutoScroll()
                false
            }

            // Clear the overlay on the banner that became current.
            U1 { viewHolder, _ ->
                val container = viewHolder?.itemView?.findViewById<FrameLayout>(IdRes.bannerForeground) as? FrameLayout
                container?.foreground = ColorDrawable(Color.TRANSPARENT)
            }

            // Fade the overlay between the current and the incoming banner while scrolling.
            V1 { offset, _, _, viewHolder1, viewHolder2 ->
                val progress = abs(offset)

                val container1 = viewHolder1?.itemView?.findViewById<FrameLayout>(IdRes.bannerForeground) as? FrameLayout
                container1?.foreground = ColorDrawable(interpolateColor(progress, Color.TRANSPARENT, overlayColor))

                val container2 = viewHolder2?.itemView?.findViewById<FrameLayout>(IdRes.bannerForeground) as? FrameLayout
                container2?.foreground = ColorDrawable(interpolateColor(progress, overlayColor, Color.TRANSPARENT))
            }
        }

        binding.bannersScrollView.l(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Read once and shared by both branches. The cast throws if another layout manager
                // is set.
                val n = (recyclerView.layoutManager as DiscreteScrollLayoutManager).e2()
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Set before the calls below because playback and getItemAt read
                        // currentPosition.
                        currentPosition = n
                        startAutoScrolling()
                        playCurrentItem()
                        onVisibleItemChanged(n, this@BigBannerBlockViewHolder)
                    }

                    // Dragging is not handled here because the touch listener has already
                    // cancelled the timer.
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        cancelAutoScroll()
                        stopCurrentPlayback()
                        onVisibleItemChanged(n, this@BigBannerBlockViewHolder)
                    }
                }
            }
        })
    }

    private fun cancelAutoScroll() {
        autoScrollJob?.cancel()
        autoScrollJob = null
    }

    /**
     * Performs a single step. The chain continues only because the resulting scroll reaching idle
     * calls startAutoScrolling again. When the guard returns, nothing is scheduled until the next
     * idle or resume.
     */
    private suspend fun autoScroll() {
        Log.d(this, "autoScroll() this=$this")
        val layoutManager = binding.bannersScrollView.layoutManager as DiscreteScrollLayoutManager
        val current = layoutManager.e2()
        if (layoutManager.c0() <= 0 || current >= layoutManager.c0() - 1) {
            return
        }

        val item = getItemAt()
        // getItemAt() with its default offset reads the card at currentPosition. With no holder or
        // item, the wait falls back to 6000 ms. Cancelling during the delay skips the scroll.
        delay(item?.rotationDelayMs ?: 6000L)
        // Any exception from the scroll call is swallowed, and the coroutine ends.
        runCatching {
            binding.bannersScrollView.B1(current + 1)
        }
    }

    private fun interpolateColor(fraction: Float, startColor: Int, endColor: Int): Int {
        // evaluate returns Any, so the result is cast. A fraction of 0 yields startColor and 1
        // yields endColor.
        return argbEvaluator.evaluate(fraction, startColor, endColor) as Int
    }

    private fun startAutoScrolling() {
        // Cancels first so at most one rotation is pending, even when rotation is disabled.
        autoScrollJob?.cancel()
        if (autoScrollEnabled) {
            autoScrollJob = scope.launch { autoScroll() }
        }
    }

    private fun startPlayback() {
        // Does nothing while the row is detached from the window.
        if (!binding.root.isAttachedToWindow) return
        val vh = binding.bannersScrollView.c0(currentPosition)
        Log.d(this, "start playback id=${currentItem?.id} starting playback")
        val item = vh as? BigBannerCardViewHolder
        item?.startPlayback()
    }

    fun playCurrentItem() {
        startPlayback()
    }

    fun pauseCurrentItem() {
        val vh = binding.bannersScrollView.c0(currentPosition)
        val item = vh as? BigBannerCardViewHolder
        item?.pausePlayback()
    }

    /**
     * i is an offset from currentPosition. The result is null when no block is bound, when the
     * index is negative (for example, position 1 with i = -2) or when the holder at that index is
     * not a BigBannerCardViewHolder.
     */
    fun getItemAt(i: Int = 0): BigBannerItem? {
        val items = currentItem?.items ?: return null
        val idx = currentPosition + i
        if (idx < 0) return null
        val vh = binding.bannersScrollView.c0(idx)
        val item = vh as? BigBannerCardViewHolder
        return item?.currentItem
    }

    fun stopCurrentPlayback() {
        val vh = binding.bannersScrollView.c0(currentPosition)
        val item = vh as? BigBannerCardViewHolder
        item?.stopPlayback()
    }

    override fun onResume() {
        startAutoScrolling()
    }

    /**
     * Disabling comes before cancelling so that no later resume can restart rotation. The position
     * resets to 0 for the next bind.
     */
    override fun onUnbind() {
        autoScrollEnabled = false
        cancelAutoScroll()
        currentPosition = 0
        super.onUnbind()
    }

    override fun onPause() {
        cancelAutoScroll()
    }

    override fun onItemBound(newItem: BigBannersList) {
        // Enabled before the final startAutoScrolling so that call actually launches the timer.
        autoScrollEnabled = true
        listAdapter.submitItems(newItem.items)

        val layoutManager = binding.bannersScrollView.layoutManager as DiscreteScrollLayoutManager
        // Clamped so a negative value from the layout manager never becomes the current position.
        currentPosition = layoutManager.e2().coerceAtLeast(0)

        startAutoScrolling()
    }

    companion object
}
