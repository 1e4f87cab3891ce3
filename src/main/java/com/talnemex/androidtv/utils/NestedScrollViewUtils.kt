/*
 * Finds the nearest NestedScrollView at or above a view by walking up its View parents, and
 * returns null if there is none.
 */
package com.talnemex.androidtv.utils

import android.view.View
import androidx.core.widget.NestedScrollView

object NestedScrollViewUtils {
    fun getNestedScrollViewParent(root: View?): NestedScrollView? =
        when (root) {
            is NestedScrollView -> root
            else -> (root?.parent as? View)?.let { getNestedScrollViewParent(it) }
        }
}
