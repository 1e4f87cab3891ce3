/*
 * Runs a horizontal carousel of big banners that advances on its own and controls playback of the
 * centred banner. bind hands the items to an inner adapter, wrapped in
 * InfinityAdapterWithNotifyRange, and then starts one auto-scroll coroutine on a MainScope. Scroll
 * state changes drive the cycle: settling cancels auto-scroll and pauses the selected banner,
 * while idle records the new position and restarts auto-scroll and playback. Both states report
 * the position through onVisibleItemChanged. A touch cancels the pending scroll, and while the
 * list scrolls the shadow overlays crossfade between the outgoing and incoming banners.
 */
package by.a1.smartphone.screens.blocks.banners

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.banners.items.BigBannersList
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemBannersBlockBinding
import by.a1.smartphone.screens.createHorizontalCardsAdapter
import by.a1.smartphone.screens.main.Router
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventBannerOpened
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.utils.Log
import com.yarolegovich.discretescrollview.DiscreteScrollLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue

class BigBannerBlockViewHolder(
    binding: ItemBannersBlockBinding,
    private val router: Router,
    private val pageAnalyticId: () -> String,
    onVisibleItemChanged: (position: Int, holder: BigBannerBlockViewHolder) -> Unit,
) : ViewBindingViewHolder<ItemBannersBlockBinding, BigBannersList>(binding), AutoscrollingBannerViewHolder {

    /**
     * Holds the pending auto-scroll coroutine. Every start cancels the previous job first, so at
     * most one is live.
     */
    private var autoScrollJob: Job? = null
    /**
     * The first three lambdas given to each BigBannerViewHolder set isPlaying and isPaused to a
     * stopped, playing or paused state. The last lambda handles a banner click.
     */
    private val listAdapter = createHorizontalCardsAdapter(router) {
        register(BigBannerItem::class.java, R.layout.item_banner_big, defaultMaxRecycledViewCount, false, { _, itemView ->
            BigBannerViewHolder(itemView,
                {
                    isPlaying = false
                    isPaused = false
                },
                {
                    isPlaying = true
                    isPaused = false
                },
                {
                    isPaused = true
                }) { item ->
                item.deeplink?.let {
                    // The event is sent only for items with a deeplink, and it is sent before
                    // navigation.
                    Analytics.sendEvent(eventBannerOpened(item.id, pageAnalyticId(), false))
                    router.navigate(it)
                }
            }
        }, null)
    }

    /**
     * This is the adapter position used to look up the banner holder for playback calls. It is
     * reset to 0 on unbind.
     */
    private var selectedPosition = 0

    private val infinityAdapter = InfinityAdapterWithNotifyRange(listAdapter)

    val scope = MainScope()

    private var isPlaying = false
    private var isPaused = false
    /**
     * startAutoScrolling checks this flag, so no scroll is launched for an unbound holder.
     */
    private var isBound = false

    private val overlayColor = ContextCompat.getColor(itemView.context, R.color.shadow_transparent)

    /**
     * Calls startPlayback straight away and adds no waiting of its own.
     */
    fun startPlaybackDelayed() {
        startPlayback()
    }

    /**
     * If the holder at selectedPosition is not laid out or is not a BigBannerViewHolder, the call
     * does nothing.
     */
    fun pausePlayback() {
        (binding.list.findViewHolderForAdapterPosition(selectedPosition) as? BigBannerViewHolder)?.pausePlayback()
    }

    fun stopPlayback() {
        (binding.list.findViewHolderForAdapterPosition(selectedPosition) as? BigBannerViewHolder)?.stopPlayback()
    }
    private fun stopAutoScrolling() {
        autoScrollJob?.cancel()
        autoScrollJob = null
    }

    private fun startAutoScrolling() {
        autoScrollJob?.cancel()

        // A previous job is cancelled even when unbound, but a new one is launched only while
        // bound.
        if (isBound) {
            autoScrollJob = scope.launch { autoScroll() }
        }
    }

    private fun startPlayback() {
        // Returns early when the block is detached from the window, so no playback starts then.
        if (binding.root.isAttachedToWindow.not()) return

        val selectedViewHolder = binding.list.findViewHolderForAdapterPosition(selectedPosition)
        Log.d(this, "start playback id=${item?.id} starting playback")
        (selectedViewHolder as? BigBannerViewHolder)?.startPlaybackIfNeeded()
    }

    override fun bind(newItem: BigBannersList) {
        isBound = true
        listAdapter.showItems(newItem.items)
        // coerceAtLeast(0) turns a negative current position into 0.
        selectedPosition = (binding.list.layoutManager as DiscreteScrollLayoutManager).currentPosition.coerceAtLeast(0)
        startAutoScrolling()
    }

    override fun unbind() {
        isBound = false
        stopAutoScrolling()
        selectedPosition = 0
        super.unbind()
    }

    init {
        binding.list.disableDefaultChangeAnimation()
        binding.list.isNestedScrollingEnabled = false
        binding.list.setHasFixedSize(true)
        binding.list.setOffscreenItems(2)
        binding.list.adapter = infinityAdapter
        // Returning false lets the list still handle the touch. Auto-scroll resumes at the next
        // idle state.
        binding.list.setOnTouchListener { _, _ ->
            stopAutoScrolling()
            false
        }
        // Clears the tint on the newly centred banner so it shows fully once the scroll ends.
        binding.list.addOnItemChangedListener { viewHolder, _ ->
            viewHolder?.itemView?.findViewById<FrameLayout>(R.id.shadow)?.foreground = ColorDrawable(Color.TRANSPARENT)
        }
        binding.list.addScrollListener { scrollPosition, _, _, current, next ->
            // Darken the outgoing banner and clear the incoming one as the scroll progresses
            val absProgress = scrollPosition.absoluteValue
            // At progress 0.5 both overlays sit halfway between transparent 0 and overlayColor. At
            // 1.0 the outgoing banner is fully shaded and the incoming one is clear.
            current?.itemView?.findViewById<FrameLayout>(R.id.shadow)?.foreground = ColorDrawable(interpolate(absProgress, 0, overlayColor))
            next?.itemView?.findViewById<FrameLayout>(R.id.shadow)?.foreground = ColorDrawable(interpolate(absProgress, overlayColor, 0))
        }
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = (recyclerView.layoutManager as DiscreteScrollLayoutManager)
                val position: Int = layoutManager.currentPosition
                // SCROLL_STATE_DRAGGING is not handled here; the touch listener has already
                // cancelled auto-scroll by then.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        this@BigBannerBlockViewHolder.selectedPosition = position
                        startAutoScrolling()
                        startPlaybackDelayed()
                        onVisibleItemChanged(position, this@BigBannerBlockViewHolder)
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        stopAutoScrolling()
                        pausePlayback()
                        onVisibleItemChanged(position, this@BigBannerBlockViewHolder)
                    }
                }
            }
        })

    }

    /**
     * Makes a single step and does not loop; the next step is launched by the idle state that
     * follows the scroll. With 5 items at index 4, the check 4 < 4 fails and nothing is scheduled.
     */
    private suspend fun autoScroll() {
        Log.d(this, "autoScroll() this=$this")

        val layoutManager = binding.list.layoutManager as DiscreteScrollLayoutManager

        val currentVisibleIndex = layoutManager.currentPosition

        if (currentVisibleIndex < layoutManager.itemCount - 1
            && layoutManager.itemCount > 0
        ) {
            val item = getItemAtVisibleIndex()
            // Uses the selected banner's rotationDelayMs, or 6000 ms when no holder or item is
            // found.
            val delay = item?.rotationDelayMs ?: DELAY_BETWEEN_SCROLL_MS
            delay(delay)
            // Cancellation during delay ends the coroutine before this point. Any exception thrown
            // by the scroll call itself is swallowed.
            runCatching {
                binding.list.smoothScrollToPosition(currentVisibleIndex + 1)
            }
        }
    }

    /**
     * offset is relative to selectedPosition. Returns null when no list is bound, the position is
     * negative, or no BigBannerViewHolder is laid out there.
     */
    fun getItemAtVisibleIndex(offset: Int = 0): BigBannerItem? {
        val list = item?.items
        val position = selectedPosition + offset
        return if (list != null && position >= 0)
            (binding.list.findViewHolderForAdapterPosition(position) as? BigBannerViewHolder)?.item
        else null
    }

    private val evaluator = ArgbEvaluator()

    /**
     * ArgbEvaluator blends each colour channel linearly, giving the start colour at fraction 0 and
     * the end colour at 1.
     */
    private fun interpolate(
        fraction: Float,
        @ColorInt startValue: Int,
        @ColorInt endValue: Int,
    ): Int {
        return evaluator.evaluate(fraction, startValue, endValue) as Int
    }

    /**
     * Lets outside callers pause and resume the carousel through AutoscrollingBannerViewHolder.
     */
    override fun stopAutoscroll() {
        stopAutoScrolling()
    }

    override fun startAutoscroll() {
        startAutoScrolling()
    }

    companion object {
        /**
         * This is the fallback wait before advancing when a banner has no rotationDelayMs.
         */
        private const val DELAY_BETWEEN_SCROLL_MS = 6000L
    }
}
