/*
 * A row of items with ids, offering lookups of an item's position and of its neighbours; every
 * lookup scans itemsWithHasMore, which by default is just items.
 */
package by.a1.common.content.base

import com.talnemex.difflist.WithId

interface ContentRow : WithId {
    override val id: String
    val items: List<WithId>

    val itemsWithHasMore: List<WithId> get() = items

    fun getItemAndIndex(id: String): Pair<WithId, Int>? {
        val index = itemsWithHasMore.indexOfFirst { it.id == id }
        return if (index < 0) null else itemsWithHasMore[index] to index
    }

    fun getPreviousItemId(id: String): String {
        val index = itemsWithHasMore.indexOfFirst { it.id == id }
        // With the id first in the row or absent (index 0 or -1), the given id comes back
        // unchanged, so callers never get null.
        return if (index > 0) itemsWithHasMore[index - 1].id else id
    }

    fun getNextItemId(id: String): String {
        val index = itemsWithHasMore.indexOfFirst { it.id == id }
        return if (index >= 0 && index < itemsWithHasMore.size - 1) {
            itemsWithHasMore[index + 1].id
        } else {
            id
        }
    }
}
