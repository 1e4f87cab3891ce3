/*
 * Reports, after every scroll and every layout change, whether a RecyclerView shows its first item
 * within maxOffset of the top padding. True is reported once at construction. The callback can
 * receive the same value many times in a row.
 */
package com.talnemex.androidtv.mainscreen.helpers

import androidx.recyclerview.widget.RecyclerView

class RecylerViewScrolledToTopHandler(
    private val view: RecyclerView,
    private val maxOffset: Int = 0,
    private val onScrolledToTopChanged: (isScrolledToTop: Boolean) -> Unit
) {
    private val isIdle: Boolean get() = view.scrollState == RecyclerView.SCROLL_STATE_IDLE

    private val scrolledToTop: Boolean
        get() {
            // With no children, the view is never reported as at the top.
            val firstChild = view.getChildAt(0) ?: return false
            // For example, with maxOffset 20, a first child 15 px above the padding counts as at
            // the top, while 25 px above does not.
            return view.layoutManager?.getPosition(firstChild) == 0 &&
                    firstChild.top - view.paddingTop >= -maxOffset
        }

    init {
        onScrolledToTopChanged(true) // On start, when content is empty, we think that we're on top of the content

        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrolledToTopChanged(scrolledToTop)
            }
        })
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onScrolledToTopChanged(scrolledToTop)
        }
    }
}
