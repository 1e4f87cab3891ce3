package com.talnemex.kotlin.extensions.view

import android.view.View

val View.isRtl: Boolean
    get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

/**
 * Sets the given paddings and keeps the others; start and end, when given, follow the layout
 * direction.
 */
fun View.setSomePaddings(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom,
    start: Int? = null,
    end: Int? = null,
) {
    if (start == null && end == null) {
        setPadding(left, top, right, bottom)
    } else {
        setPaddingRelative(start ?: paddingStart, top, end ?: paddingEnd, bottom)
    }
}
