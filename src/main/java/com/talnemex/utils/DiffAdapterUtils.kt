/*
 * Creates DiffAdapters from three item configurations, each given the Router, and sizes item views
 * to a fixed share of the screen. The holder creators call setWidthByColumnCount before building
 * their holders. It takes the display width and subtracts fixed paddings, plus the navigation bar
 * size when that bar sits at the side in landscape.
 */
package com.talnemex.utils

import android.content.Context
import android.content.res.Configuration
import android.view.View

import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import by.a1.deviceutils.DisplayUtils
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.Router

object DiffAdapterUtils {

    fun createHorizontalAdapter(router: Router) = DiffAdapter.create(HorizontalAdapterItems(router))

    /**
     * alsoRegister lets a caller add extra registrations to the builder; by default it adds
     * nothing.
     */
    fun createSegmentsAdapter(
        router: Router,
        alsoRegister: DiffAdapterFactory.Builder<Unit>.() -> Unit = {}
    ) = DiffAdapter.create(SegmentsAdapterConfig(router, alsoRegister))

    fun createVerticalGridAdapter(router: Router) = DiffAdapter.create(
        VerticalGridAdapterItems(router)
    )

    fun View.setWidthByColumnCount(spanCountRes: Int) {
        val spanCount = resources.getInteger(spanCountRes)
        val size = DisplayUtils.getDisplaySize(context)
        // Example: width 1080, padding 16 on each side, item padding 8 and no side bar give 1080 -
        // 32 - 8 - 0 = 1040.
        val screenW =
            size.x -
                    (resources.getDimensionPixelOffset(R.dimen.default_textview_padding) * 2) -
                    resources.getDimensionPixelSize(R.dimen.item_padding) -
                    getNavigationBarHeight(context)

        // Integer division drops the remainder, so 1040 over 3 columns gives 346; the view must
        // already have layout params, and a span count of 0 throws ArithmeticException.
        layoutParams.width = screenW / spanCount
    }

    // Navigation bar height when it is shown at the side in landscape, otherwise 0
    private fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        val hasNavigationBar = if ((id > 0) && resources.getBoolean(id)) true else false

        // Despite its name, this holds a resource id; getIdentifier returns 0 when the resource is
        // absent, which the check below handles.
        val height = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android")
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        return if (hasNavigationBar && height > 0 && isLandscape)
            resources.getDimensionPixelSize(height) else 0
    }
}
