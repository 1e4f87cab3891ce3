/*
 * Same as the plain collection segment but also carries a banner; the id and name still come from
 * the wrapped collection.
 */
package com.talnemex.v3.items

data class CollectionWithItemsAndBanner(
    val collection: ShortCollectionItem,
    override val items: List<Any>,
    override val hasMoreItems: Boolean,
    val banner: CollectionBanner
) : SegmentItem {
    override val id = collection.id
    override val name = collection.name
}
