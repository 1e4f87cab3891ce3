// Stand-in for yarolegovich's DiscreteScrollView (com.yarolegovich:discrete-scrollview), which no
// registry here serves: a horizontal RecyclerView that settles one item at the centre, reports the
// current item and lets a transformer scale items by their distance from the centre.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer

open class DiscreteScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    fun interface OnItemChangedListener<T : ViewHolder> {
        fun onCurrentItemChanged(viewHolder: T?, adapterPosition: Int)
    }

    fun interface ScrollListener<T : ViewHolder> {
        fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: T?, newCurrent: T?)
    }

    private val discreteLayoutManager = DiscreteScrollLayoutManager(context)
    private val itemChangedListeners = mutableListOf<OnItemChangedListener<ViewHolder>>()
    private val scrollListeners = mutableListOf<ScrollListener<ViewHolder>>()
    private var transformer: DiscreteScrollItemTransformer? = null
    private var lastReported = NO_POSITION

    init {
        layoutManager = discreteLayoutManager
        LinearSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = onItemsMoved()
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) reportCurrentItem()
            }
        })
        // A layout places and scales the items; only a scroll tells the scroll listeners.
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> transformItems(); reportCurrentItem() }
    }

    val currentItem: Int get() = discreteLayoutManager.currentPosition

    fun setOffscreenItems(items: Int) {
        setItemViewCacheSize(items)
    }

    fun setItemTransitionTimeMillis(millis: Int) {
        discreteLayoutManager.transitionTimeMillis = millis
    }

    fun setItemTransformer(transformer: DiscreteScrollItemTransformer) {
        this.transformer = transformer
        onItemsMoved()
    }

    fun addOnItemChangedListener(listener: OnItemChangedListener<ViewHolder>) {
        itemChangedListeners += listener
    }

    fun addScrollListener(listener: ScrollListener<ViewHolder>) {
        scrollListeners += listener
    }

    private fun centreOffset(child: android.view.View): Float {
        val centre = width / 2f
        val childCentre = (child.left + child.right) / 2f
        return if (child.width == 0) 0f else (childCentre - centre) / child.width
    }

    private fun transformItems() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            transformer?.transformItem(child, centreOffset(child))
        }
    }

    private fun onItemsMoved() {
        transformItems()
        if (scrollListeners.isEmpty()) return
        val current = discreteLayoutManager.currentPosition
        val currentView = discreteLayoutManager.findViewByPosition(current) ?: return
        val offset = -centreOffset(currentView)
        val next = if (offset >= 0) current + 1 else current - 1
        val holder = findViewHolderForAdapterPosition(current)
        val nextHolder = findViewHolderForAdapterPosition(next)
        scrollListeners.forEach { it.onScroll(offset.coerceIn(-1f, 1f), current, next, holder, nextHolder) }
    }

    private fun reportCurrentItem() {
        val current = discreteLayoutManager.currentPosition
        if (current == NO_POSITION || current == lastReported) return
        lastReported = current
        val holder = findViewHolderForAdapterPosition(current)
        itemChangedListeners.forEach { it.onCurrentItemChanged(holder, current) }
    }
}
