/*
 * Shows a list of banners as a looping horizontal carousel that moves to the next card every five
 * seconds. A DiffAdapter of cards is wrapped in an InfiniteScrollAdapter and attached to a
 * DiscreteScrollView, whose scroll listener fades a dark foreground between the outgoing and
 * incoming cards. Autoscroll is a single Runnable posted on the list. Bind posts it, each run
 * scrolls one step and posts it again, and touches pause it until the finger lifts. Unbind removes
 * it and clears isBind so that any later run does nothing.
 */
package by.a1.smartphone.screens.blocks.banners

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import by.a1.common.content.banners.v1.BannersV1List
import by.a1.smartphone.R
import by.a1.smartphone.screens.createHorizontalCardsAdapter
import by.a1.smartphone.screens.main.Router
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import kotlin.math.abs

class BannersBlockViewHolder(
    router: Router,
    view: View,
    pageAnalyticId: () -> String
) :
    TypedViewHolder<BannersV1List>(view) {

    private var isBind = false
    private val evaluator = ArgbEvaluator()
    private val adapter: DiffAdapter =
        createHorizontalCardsAdapter(router, pageAnalyticId)
    private val infinityAdapter = InfiniteScrollAdapter<TypedViewHolder<*>>(adapter)
    private val overlayColor =
        ContextCompat.getColor(itemView.context, R.color.shadow_transparent)
    private val list = view.findViewById<DiscreteScrollView>(R.id.list)
        .apply {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = infinityAdapter
            setOffscreenItems(2)
            // Once an item settles, its overlay is cleared, which drops any tint left over from
            // the fade.
            addOnItemChangedListener { viewHolder, _ ->
                (viewHolder?.itemView as? FrameLayout)?.foreground = ColorDrawable(Color.TRANSPARENT)
            }
            // The absolute value of position is the fraction of the way travelled. At 0.5 the
            // outgoing card's foreground is halfway from transparent (0) to overlayColor and the
            // incoming card's is halfway back, so the two cross-fade.
            addScrollListener { position, currentViewId, newViewId, currentViewHolder, newViewHolder ->
                val fraction = abs(position)
                (currentViewHolder?.itemView as? FrameLayout)?.foreground = ColorDrawable(
                    interpolate(fraction, 0, overlayColor)
                )
                (newViewHolder?.itemView as? FrameLayout)?.foreground = ColorDrawable(
                    interpolate(fraction, overlayColor, 0)
                )
            }
            setItemTransitionTimeMillis(200)
            // Every touch event cancels the pending step, and lifting or cancelling the touch
            // posts it again with a full timeout. Returning false lets the view still handle the
            // gesture.
            setOnTouchListener { _, motionEvent ->
                removeAutoScrollToNext()
                if (motionEvent.action == MotionEvent.ACTION_CANCEL ||
                    motionEvent.action == MotionEvent.ACTION_UP
                ) {
                    postAutoScrollToNext()
                }
                false
            }
        }

    private fun scrollToNext() {
        removeAutoScrollToNext()
        val listItemCount = list.layoutManager?.itemCount ?: 0
        if (listItemCount > 0 && list.currentItem < listItemCount - 1) {
            // If smoothScrollToPosition throws, runCatching swallows the error and the runnable is
            // not posted again, so autoscroll stops until the next touch release or bind.
            runCatching {
                list.smoothScrollToPosition(list.currentItem + 1)
                postAutoScrollToNext()
            }
        }
    }

    private fun removeAutoScrollToNext() {
        list.removeCallbacks(autoScrollToNext)
    }

    private val autoScrollToNext = Runnable {
        if (!isBind) return@Runnable
        scrollToNext()
    }

    private fun postAutoScrollToNext() {
        list.postDelayed(autoScrollToNext, AUTO_SCROLL_TIMEOUT_MS)
    }

    override fun bind(item: BannersV1List) {
        removeAutoScrollToNext()
        adapter.showItems(
            if (item.items.size > 1) item.items
            else item.items.plus(item.items)
        )
        postAutoScrollToNext()
        isBind = true
    }

    override fun unbind() {
        isBind = false
        removeAutoScrollToNext()
        super.unbind()
    }

    companion object {
        private const val AUTO_SCROLL_TIMEOUT_MS = 5000L
    }

    private fun interpolate(fraction: Float, startColor: Int, endColor: Int): Int =
        evaluator.evaluate(fraction, startColor, endColor) as Int
}
