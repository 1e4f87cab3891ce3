package com.talnemex.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.PagerSnapHelper

/**
 * The banners row: a list that settles on one page at a time; [currentPosition] is the adapter
 * position of the page it shows.
 */
class ExtendedLoopRecyclerViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExtendedRecyclerView(context, attrs, defStyleAttr) {
    private val snapHelper = PagerSnapHelper()

    init {
        snapHelper.attachToRecyclerView(this)
    }

    /** The shown page's position; 0 before the list has laid out any page. */
    val currentPosition: Int
        get() = layoutManager
            ?.let { manager -> snapHelper.findSnapView(manager)?.let { manager.getPosition(it) } }
            ?: 0
}
