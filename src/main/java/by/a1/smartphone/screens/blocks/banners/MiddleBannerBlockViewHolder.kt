/*
 * Shows a swipeable row of middle banners and moves it forward one card every five seconds while
 * the holder is bound. The cards go into listAdapter, and the view shows them through
 * infinityAdapter. bind fills the cards and starts a coroutine on MainScope. unbind and
 * stopAutoscroll cancel that coroutine. Starting is skipped while a job already exists, so
 * repeated binds or resumes never run two loops. The first scroll comes one full delay after the
 * start.
 */
package by.a1.smartphone.screens.blocks.banners

import by.a1.common.content.banners.items.MiddleBannersList
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemBannersBlockBinding
import by.a1.smartphone.screens.createHorizontalCardsAdapter
import by.a1.smartphone.screens.main.Router
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.utils.Log
import com.yarolegovich.discretescrollview.DiscreteScrollLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope

class MiddleBannerBlockViewHolder(
    binding: ItemBannersBlockBinding,
    router: Router,
    pageAnalyticId: () -> String,
) : ViewBindingViewHolder<ItemBannersBlockBinding, MiddleBannersList>(binding), AutoscrollingBannerViewHolder {

    companion object {
        private const val DELAY_BETWEEN_SCROLL_MS = 5_000L
    }

    private val listAdapter = createHorizontalCardsAdapter(router, pageAnalyticId)
    /**
     * listAdapter receives the banner items, while this wrapper is the adapter actually attached
     * to the list.
     */
    private val infinityAdapter = InfinityAdapterWithNotifyRange(listAdapter)

    val scope = MainScope()
    /**
     * Non-null means an autoscroll loop is active, and startAutoScrolling checks this before
     * launching another.
     */
    var job: Job? = null

    init {
        binding.list.apply {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            setOffscreenItems(2)
            setHasFixedSize(true)
            adapter = infinityAdapter
        }
    }

    override fun bind(item: MiddleBannersList) {
        listAdapter.showItems(item.items)
        Log.d(this, "launching autoscroll this=$this")
        startAutoScrolling()
    }

    override fun unbind() {
        Log.d(this, "cancelling autoscroll this=$this")
        stopAutoScrolling()
        super.unbind()
    }

    private suspend fun autoScroll() {
        while (true) {
            // The cast throws unless the list uses DiscreteScrollLayoutManager.
            val layoutManager = binding.list.layoutManager as DiscreteScrollLayoutManager
            val position = layoutManager.currentPosition
            // Scrolls only when a next position exists: with itemCount 5 and position 4 nothing
            // moves, but the loop keeps waiting and checking.
            if (layoutManager.itemCount > 0 && position < layoutManager.itemCount - 1) {
                // Any exception from the scroll call is swallowed, so one failed scroll does not
                // end the loop.
                runCatching {
                    binding.list.smoothScrollToPosition(position + 1)
                }
            }
            delay(DELAY_BETWEEN_SCROLL_MS)
        }
    }

    private fun stopAutoScrolling() {
        // Cancellation takes effect at the loop's next delay, and clearing the job lets a later
        // start launch a fresh loop.
        job?.cancel()
        job = null
    }

    private fun startAutoScrolling() {
        if (job == null) {
            job = scope.launch {
                delay(DELAY_BETWEEN_SCROLL_MS)
                autoScroll()
            }
        }
    }

    override fun stopAutoscroll() {
        stopAutoScrolling()
    }

    override fun startAutoscroll() {
        startAutoScrolling()
    }
}
