/*
 * Reports, after every scroll and layout change, whether a NestedScrollView is scrolled no further
 * than maxOffset. True is reported once at construction.
 */
package com.talnemex.androidtv.mainscreen.helpers

import androidx.core.widget.NestedScrollView

class ScrollViewScrolledToTopHandler(
    view: NestedScrollView,
    private val maxOffset: Int = 0,
    private val onScrolledToTopChanged: (isScrolledToTop: Boolean) -> Unit
) {
    /**
     * Holds the last scrollY delivered by the scroll listener and stays 0 until a scroll happens.
     */
    private var scrollY: Int = 0
    private val scrolledToTop: Boolean
        get() {
            return scrollY <= maxOffset
        }

    init {
        // On start, when content is empty, we think that we're on top of the content
        onScrolledToTopChanged(true)

        // This setter replaces any scroll-change listener already on the view.
        view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, v, _, _ ->
            scrollY = v
            onScrolledToTopChanged(scrolledToTop)
        })
        // Re-reports using the cached scrollY rather than reading it from the view.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onScrolledToTopChanged(scrolledToTop)
        }
    }
}
