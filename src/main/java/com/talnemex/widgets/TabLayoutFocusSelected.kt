/*
 * Tab layout for directional focus navigation that keeps focus moves inside the tabs and offers
 * only the selected tab when focus arrives vertically. focusSearch first looks among its own
 * children and, if none is found, blocks moving right but hands other directions to the parent
 * search. addFocusables contributes nothing while the layout lies off the display, so focus cannot
 * land on tabs that are not visible.
 */
package com.talnemex.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.FocusFinder
import android.view.View
import android.view.WindowManager

class TabLayoutFocusSelected @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : TabLayoutTv5(context, attrs, defStyleAttr) {

    init {
        // Children get first chance at focus; the layout itself takes it only if no tab can.
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    override fun focusSearch(focused: View, direction: Int): View? {
        var nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction)

        if (nextFocus == null) {
            // Null here means focus stays on the last tab when moving right past it.
            nextFocus = if (direction == View.FOCUS_RIGHT) null else super.focusSearch(focused, direction)
        }
        return nextFocus
    }

    // Vertical navigation only offers the selected tab as a focus target
    override fun addFocusables(views: java.util.ArrayList<View>, direction: Int, focusableMode: Int) {
        // Off-screen or hidden: no focusables are added at all, not even the layout itself.
        if (!isViewVisibleOnScreen(this)) return

        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            // Returns the selected tab alone so up/down lands on it rather than the nearest tab;
            // if it has no view, normal focusable collection runs.
            val tabView = getTabView(selectedTabPosition)
            if (tabView != null) {
                views.add(tabView)
                return
            }
        }
        super.addFocusables(views, direction, focusableMode)
    }

    private fun getTabView(position: Int): View? = getTabAt(position)?.view

    /**
     * @return Return whether or not this [View] is visible in Screen.
     */
    private fun isViewVisibleOnScreen(view: View?): Boolean {
        // isShown is false when this view or any ancestor is not visible or it is detached.
        if (view == null || !view.isShown) {
            return false
        }
        val actualPosition = Rect()
        view.getGlobalVisibleRect(actualPosition)

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val screenHeight = metrics.heightPixels
        val screenWidth = metrics.widthPixels
        val screen = Rect(0, 0, screenWidth, screenHeight)

        // The view counts as on screen when its visible rectangle overlaps the display rectangle,
        // e.g. (100,-50,500,20) against (0,0,1920,1080) gives true.
        return actualPosition.intersect(screen)
    }
}
