/*
 * Builds the view holder for collection segments from a given view, wiring its "more" click to
 * open the tapped collection through the parent's router.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class CollectionSegmentFactory(private val parent: SegmentsAdapterConfig) : (Unit, View) -> SegmentViewHolder<CollectionWithItems> {
    override fun invoke(unit: Unit, it: View): SegmentViewHolder<CollectionWithItems> {
        return SegmentViewHolder(it, parent.router, onMoreClick = { item ->
            parent.router.showCollection(item)
        })
    }

}
