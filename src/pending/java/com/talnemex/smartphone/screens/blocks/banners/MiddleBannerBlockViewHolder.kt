/*
 * Runs a banner carousel that, once bound, moves forward one item every five seconds in a
 * coroutine on the main thread. bindItem submits the items and starts the loop. startAutoScroll
 * starts it again, and stopAutoScroll and onRecycle cancel it. A null autoScrollJob means no loop
 * is running, so at most one loop exists per holder.
 */
package com.talnemex.smartphone.screens.blocks.banners

import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.createMiddleBannersAdapter
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.utils.Log
import com.yarolegovich.discretescrollview.DiscreteScrollLayoutManager
import databinding.BigBannerItemBinding
import extensions.configureRecycler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MiddleBannerBlockViewHolder(
    binding: BigBannerItemBinding,
    router: Router,
    pageAnalyticId: () -> String
) : BaseBlockViewHolder<BigBannerItemBinding, MiddleBannersList>(binding), AutoScrollable {

    private val adapter = createMiddleBannersAdapter(router, pageAnalyticId)
    /**
     * The list gets this wrapper, but new items are submitted to the inner adapter.
     */
    private val scrollAdapter = AdapterWrapper<DiffItem<*>>(adapter)
    private var autoScrollJob: Job? = null
    private val scope = MainScope()

    init {
        with(binding.bannersList) {
            configureRecycler()
            isNestedScrollingEnabled = false
            setOffscreenItems(2)
            setHasFixedSize(true)
            adapter = scrollAdapter
        }
    }

    /**
     * Loops until its job is cancelled. Cancellation takes effect at delay. It moves only while
     * pos is below c0() minus one, so with c0() of 4, pos 2 moves to 3 and pos 3 stays put, with
     * no wrap to the start.
     */
    private suspend fun autoScroll() {
        while (true) {
            val layoutManager =
                (binding.bannersList.layoutManager as DiscreteScrollLayoutManager)
            val pos = layoutManager.e2()
            if (layoutManager.c0() > 0
                && pos < layoutManager.c0() - 1
            ) {
                // Errors from the move are swallowed so that one failed step does not end the
                // loop.
                try {
                    binding.bannersList.B1(pos + 1)
                } catch (t: Throwable) {
                }
            }
            delay(5000)
        }
    }

    private fun startAutoScrolling() {
        // This guard keeps repeated bind or start calls from launching a second loop.
        if (autoScrollJob == null) {
            autoScrollJob = scope.launch {
                // The first move comes five seconds after start, not right away.
                delay(5000)
                autoScroll()
            }
        }
    }

    private fun stopAutoScrolling() {
        autoScrollJob?.cancel()
        // Clearing the job lets a later start launch a fresh loop.
        autoScrollJob = null
    }

    override fun startAutoScroll() {
        startAutoScrolling()
    }

    override fun onRecycle() {
        Log.d(this, "cancelling autoscroll this=$this")
        // Cancel before recycling so the loop does not keep scrolling a holder reused for other
        // data.
        stopAutoScrolling()
        super.onRecycle()
    }

    override fun stopAutoScroll() {
        stopAutoScrolling()
    }

    override fun bindItem(item: MiddleBannersList) {
        adapter.submitList(item.items)
        Log.d(this, "launching autoscroll this=$this")
        // If a loop is already running from an earlier bind, it keeps its timing and is not
        // restarted.
        startAutoScrolling()
    }

    companion object
}
