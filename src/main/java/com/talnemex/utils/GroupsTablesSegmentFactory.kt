/*
 * Builds the view holder for groups-tables segments from a given view; its "more" click passes the
 * tapped item to the parent router's groups-tables screen.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.GroupsTablesSegmentItem
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class GroupsTablesSegmentFactory(private val parent: SegmentsAdapterConfig) : (Unit, View) -> SegmentViewHolder<GroupsTablesSegmentItem> {
    override fun invoke(unit: Unit, it: View): SegmentViewHolder<GroupsTablesSegmentItem> {
        return SegmentViewHolder(it, parent.router, onMoreClick = { item ->
            parent.router.showGroupsTables(item)
        })
    }

}
