package com.talnemex.kotlin.extensions.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.decorations.LinearEndSpaceDecoration
import kotlin.reflect.KClass

/**
 * Call [onEndReached] when list [linesCountBeforeEnd] of line are left for end
 * @param linesCountBeforeEnd lines count before end of list
 * @param onEndReached callback  that will be called when end reached
 */
inline fun RecyclerView.addOnEndReachedListener(linesCountBeforeEnd: Int = 2, crossinline onEndReached: () -> Unit) {
    addOnScrollListener(RecyclerViewScrollWrapper(object : RecyclerViewScrollWrapper.OnScrollListener {
        override fun onScroll(spanCount: Int, totalCount: Int, firstVisibleIndex: Int, visibleItemsCount: Int) {
            // Items past the visible window divided by spanCount give whole rows left. Example:
            // total 100, first 80, visible 12, spanCount 3 gives 8 / 3 = 2, so the default fires,
            // and it fires again on each changed report inside that range.
            if ((totalCount - firstVisibleIndex - visibleItemsCount) / spanCount <= linesCountBeforeEnd) {
                onEndReached()
            }
        }
    }))
}

/**
 * Call [onStartReached] when list [linesCountBeforeBeginning] of line are left for beginning
 * @param linesCountBeforeBeginning lines count before beginning of list
 * @param onStartReached callback  that will be called when beginning reached
 */
inline fun RecyclerView.addOnStartReachedListener(linesCountBeforeBeginning: Int = 2, crossinline onStartReached: () -> Unit) {
    addOnScrollListener(RecyclerViewScrollWrapper(object : RecyclerViewScrollWrapper.OnScrollListener {
        override fun onScroll(spanCount: Int, totalCount: Int, firstVisibleIndex: Int, visibleItemsCount: Int) {
            // Divides the first visible position by spanCount to get its row; the default 2 fires
            // while row 0 or 1 is first.
            if (firstVisibleIndex / spanCount < linesCountBeforeBeginning) {
                onStartReached()
            }
        }
    }))
}

/**
 * Add listener for the scroll state changes.
 * @param listener callback that will be called on each scroll state change
 */
inline fun RecyclerView.addScrollStateChangeListener(crossinline listener: (Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            listener(newState)
        }
    })
}

/**
 *Use [listener] to notify about first visible item position and visible items count
 */
inline fun RecyclerView.addVisibleItemsPositionsListener(crossinline listener: (position: Int, visibleItemsCount: Int) -> Unit) {
    // Reports only when first position, visible count or total changed since the last report.
    addOnScrollListener(RecyclerViewScrollWrapper(object : RecyclerViewScrollWrapper.OnScrollListener {
        override fun onScroll(spanCount: Int, totalCount: Int, firstVisibleIndex: Int, visibleItemsCount: Int) {
            listener.invoke(firstVisibleIndex, visibleItemsCount)
        }
    }))
}

/**
 * Disables change animation for [RecyclerView.getItemAnimator]
 */
fun RecyclerView.disableDefaultChangeAnimation() {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}

/**
 * Calls on scroll
 */
inline fun RecyclerView.addOnScrollListener(crossinline listener: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // Runs on every onScrolled call with no de-duplication, including zero deltas.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            listener()
        }
    })
}

/**
 * Adds space decorations to items with size [spaceSize]
 */
fun RecyclerView.addGridSpaceDecoration(
    spaceSize: Int,
    noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>> = emptySet(),
) {
    GridSpaceDecoration.setTo(this, spaceSize, noVerticalSpaceHolders)
}

/**
 * Adds space decorations to items with size [spaceSize]
 */
fun RecyclerView.addEndSpaceDecoration(
    spaceSize: Int,
    keepOriginalEndPadding: Boolean = false,
    noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>> = emptySet(),
) {
    LinearEndSpaceDecoration.setTo(this, spaceSize, noSpaceHolders, keepOriginalEndPadding)
}

/**
 * Keeps the list scrolled to the start when items are inserted at the beginning
 * while the first item is completely visible.
 */
fun RecyclerView.registerHoldingStartPositionAdapterObserver() {
    // Binds to the adapter set at call time; with no adapter nothing is registered, and a later
    // adapter is not observed.
    this.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val lm = layoutManager as? LinearLayoutManager
            // Only inserts at index 0 while item 0 was fully visible jump to the top; otherwise
            // the view keeps its anchor and new items stay above.
            if (lm?.findFirstCompletelyVisibleItemPosition() == 0 && positionStart == 0) {
                scrollToPosition(0)
            }
        }
    })
}
