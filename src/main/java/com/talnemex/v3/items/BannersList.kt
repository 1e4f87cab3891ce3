/*
 * A segment of short banners that has no name and never reports more items.
 */
package com.talnemex.v3.items

data class BannersList(
    override val id: String,
    override val items: List<ShortBannerItem>
) : SegmentItem {
    override val name: String? = null
    override val hasMoreItems: Boolean = false
}
