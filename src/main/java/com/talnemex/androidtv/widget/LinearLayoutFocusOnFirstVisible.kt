package com.talnemex.androidtv.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The details screens' actions row: focus that enters the row goes to its first visible child that
 * takes it, whichever side it comes from.
 */
class LinearLayoutFocusOnFirstVisible @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE && child.requestFocus(direction, previouslyFocusedRect)) {
                return true
            }
        }
        return false
    }
}
