/*
 * Gives positions that the adapter reports as full width the grid's whole span count and every
 * other position a single span, with span index caching turned on.
 */
package com.talnemex.difflist.utils

import androidx.recyclerview.widget.GridLayoutManager

import com.talnemex.difflist.DiffAdapter

class HeaderSpanSizeLookup(private val layoutManager: GridLayoutManager, private val adapter: DiffAdapter) : GridLayoutManager.SpanSizeLookup() {

    init {
        isSpanIndexCacheEnabled = true
    }

    override fun getSpanSize(position: Int): Int = if (adapter.isFullWidth(position)) {
        layoutManager.spanCount
    } else {
        defaultSpan
    }

    companion object {
        private const val defaultSpan = 1
    }
}
