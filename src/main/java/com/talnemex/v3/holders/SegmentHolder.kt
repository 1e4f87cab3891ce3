/*
 * Binds one titled horizontal row of items. The constructor sets up the RecyclerView once:
 * horizontal linear layout, snapping to the start edge, nested scrolling off, and the default
 * change animation off. Each update then sets the title and passes the items to the DiffAdapter it
 * was given.
 */
package com.talnemex.v3.holders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R

class SegmentHolder(
    itemView: View,
    private val adapter: DiffAdapter
) {

    private val list: RecyclerView = itemView.findViewById(R.id.list)
    private val titleView: TextView = itemView.findViewById(R.id.title)

    init {
        list.disableDefaultChangeAnimation()
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.HORIZONTAL, false)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(list)
    }

    fun update(title: String?, items: List<Any>) {
        titleView.text = title
        adapter.showItems(items)
        // Items are handed to the adapter before it is attached. The identity check means the
        // adapter is set only the first time, so later updates do not reassign it on every call.
        if (list.adapter !== adapter) {
            list.adapter = adapter
        }
    }
}
