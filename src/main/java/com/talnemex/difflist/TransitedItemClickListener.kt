/*
 * Single-method callback that receives the clicked item and the views passed along with it.
 */
package com.talnemex.difflist

import android.view.View

fun interface TransitedItemClickListener<T> {
    fun onClick(item: T, transitedViews: List<View>)
}
