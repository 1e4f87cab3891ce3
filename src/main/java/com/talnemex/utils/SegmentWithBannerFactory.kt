/*
 * Creates the banner segment view holder; it receives the parent's router, and its action shows
 * the chosen segment through that same router.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.SegmentWithBannerViewHolder

internal class SegmentWithBannerFactory(private val parent: SegmentsAdapterConfig) : (Unit, View) -> SegmentWithBannerViewHolder {
    override fun invoke(unit: Unit, it: View): SegmentWithBannerViewHolder {
        return SegmentWithBannerViewHolder(it, parent.router, action = { item ->
            parent.router.showSegment(item)
        })
    }

}
