/*
 * Turns the child views already inflated inside the pager into its pages. When attached, it keeps
 * every page alive and installs an adapter that returns those children by index, so pages are
 * never created or removed.
 */
package com.talnemex.widgets

import android.content.Context
import androidx.viewpager.widget.PagerAdapter
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class StaticViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPagerTv6(context, attrs) {
    var titles: List<String> = listOf()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // For example, 4 children give a limit of 3, so all other pages stay instantiated from any
        // position.
        offscreenPageLimit = childCount - 1
        // An adapter set before attachment is kept, and reattaching does not replace it.
        if (adapter == null) adapter = Adapter()
    }

    private inner class Adapter : PagerAdapter() {
        override fun getCount() = childCount

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        /**
         * This returns null when titles holds fewer entries than there are pages.
         */
        override fun getPageTitle(position: Int) = titles.getOrNull(position)

        override fun instantiateItem(container: ViewGroup, position: Int) = container.getChildAt(position)!!

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Do nothing because View was initialized and added in layout tree during the inflation
        }
    }
}
