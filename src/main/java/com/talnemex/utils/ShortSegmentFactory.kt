/*
 * Builds the view holder for short segments from a given view, sharing the parent's router and
 * opening the tapped segment on a "more" click.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class ShortSegmentFactory(private val parent: SegmentsAdapterConfig) : (Unit, View) -> SegmentViewHolder<ShortSegmentItem> {
    override fun invoke(unit: Unit, it: View): SegmentViewHolder<ShortSegmentItem> {
        return SegmentViewHolder(
            it,
            parent.router,
            onMoreClick = { item ->
                parent.router.showSegment(item)
            })
    }

}
