/*
 * Adapts a plain item callback to the click-listener interface and ignores the transited views.
 */
package com.talnemex.difflist

import android.view.View

class NoTransitionClick<T>(private val onClick: (T) -> Unit) : TransitedItemClickListener<T> {
    override fun onClick(item: T, transitedViews: List<View>) {
        onClick.invoke(item)
    }
}
