/*
 * Shrinks a grid view as a side menu slides in, keeping the focus line steady. Each offset change
 * is stored and, when the maximum menu offset differs from the last prepared one, the view is made
 * taller and the shared ScrollToFocusHelper focus offset is stretched by screenWidth /
 * (screenWidth - max). The view is then scaled by (screenWidth - offset) / screenWidth, so at full
 * offset it fills the screen height again. For example, 1920x1080 with max 320 gives height 1296,
 * and scale 0.833 brings it back to 1080.
 */
package com.talnemex.androidtv.mainscreen.helpers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged
import com.talnemex.kotlin.extensions.view.setSomePaddings
import by.a1.deviceutils.DisplayUtils

open class MainScreenPageGridZoomHelper(
    private val recyclerView: View,
    private val scrollToFocusHelper: ScrollToFocusHelper
) : CanHandleMenuOffsetChange {

    private val context: Context

    private val screenWidth: Int
    private val screenHeight: Int

    private val topFocusOffset get() = scrollToFocusHelper.realTopFocusOffset
    /**
     * Captured once at construction, while topFocusOffset reads the live value that
     * prepareRecyclerViewForMenuOffset overwrites.
     */
    private val baseTopFocusOffset: Int = scrollToFocusHelper.realTopFocusOffset

    private var lastPreparedMaxMenuOffset: Float = 0f
    private var lastMenuOffset: Float = 0f
    private var lastMaxMenuOffset: Float = 0f

    init {
        context = recyclerView.context.applicationContext
        screenWidth = DisplayUtils.getDisplaySize(context).x
        screenHeight = DisplayUtils.getDisplaySize(context).y
        // The bottom padding equals the space below the focus line, so the end of the content can
        // scroll up to that line.
        recyclerView.setSomePaddings(top = 0, bottom = screenHeight - topFocusOffset)

        // Reapplies the latest offsets after the first global layout change. Until a call arrives,
        // both are 0f, which gives scale 1.
        recyclerView.runOnceWhenGlobalLayoutChanged {
            handleMenuOffsetChange(lastMenuOffset, lastMaxMenuOffset)
        }
    }

    override fun handleMenuOffsetChange(
        offset: Float,
        maxMenuOffset: Float
    ) {
        lastMenuOffset = offset
        lastMaxMenuOffset = maxMenuOffset
        // The view is resized only when the maximum changes. A maximum of 0f never triggers a
        // resize, because lastPreparedMaxMenuOffset also starts at 0f.
        if (lastPreparedMaxMenuOffset != maxMenuOffset) {
            prepareRecyclerViewForMenuOffset(recyclerView, maxMenuOffset)
        }
        updateRecyclerViewScale(offset)
    }

    protected open fun prepareRecyclerViewForMenuOffset(recyclerView: View, maxMenuOffset: Float) {
        lastPreparedMaxMenuOffset = maxMenuOffset
        val rightOffset = maxMenuOffset
        val newWidth = screenWidth - rightOffset
        val newHeight = (screenWidth / newWidth * screenHeight).toInt()
        val newTopFocusOffset =
            (screenWidth / newWidth * baseTopFocusOffset).toInt()
        // Both values derive from the offset captured at construction, so they do not depend on
        // how often this runs.
        val additionalTopOffset = newTopFocusOffset - baseTopFocusOffset
        // This also changes what the helper uses for focus scrolling. It must run before
        // setPrepareForOffsetPaddings, whose bottom padding reads the updated topFocusOffset.
        scrollToFocusHelper.realTopFocusOffset = newTopFocusOffset

        recyclerView.layoutParams?.let {
            (it as? ViewGroup.MarginLayoutParams)?.apply {
                height = newHeight
                // With base 200 and ratio 1.2, the offset is 40. The -40 margin and 40 top padding
                // cancel out, so the content starts where it did before.
                topMargin = -additionalTopOffset
            }
        }
        setPrepareForOffsetPaddings(
            view = recyclerView,
            top = additionalTopOffset,
            bottom = newHeight - topFocusOffset
        )
    }

    /**
     * An open hook so subclasses can choose which paddings are applied.
     */
    protected open fun setPrepareForOffsetPaddings(view: View, top: Int, bottom: Int) {
        view.setSomePaddings(
            top = top,
            bottom = bottom
        )
    }

    private fun updateRecyclerViewScale(menuOffset: Float) {
        // For example, an offset of 320 on a 1920-wide screen gives 1600 / 1920 = 0.833.
        val newScale = ((screenWidth - menuOffset) / screenWidth)
        recyclerView.apply {
            scaleX = newScale
            scaleY = newScale
            // Pins the leading edge, which is the right edge for RTL, so the view shrinks away
            // from it.
            pivotX = if (isRtl) screenWidth.toFloat() else 0f
            // Pins the focus line vertically, so the focused row stays at the same screen height
            // while scaling.
            pivotY = topFocusOffset.toFloat()
        }
    }
}
