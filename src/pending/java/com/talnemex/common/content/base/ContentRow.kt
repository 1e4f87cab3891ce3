/*
 * Models a row of list items and moves between them by id; lookups use itemsWithHasMore, which
 * defaults to items, and with duplicate ids match the first one.
 */
package com.talnemex.common.content.base

import com.talnemex.difflist.DiffListItem

interface ContentRow {
    val id: String
    val items: List<DiffListItem>

    val itemsWithHasMore: List<DiffListItem>
        get() = items

    fun getItemAndIndex(id: String): Pair<DiffListItem, Int>? {
        val index = itemsWithHasMore.indexOfFirst { it.id == id }
        return if (index >= 0) {
            itemsWithHasMore[index] to index
        } else {
            null
        }
    }

    /**
     * Returns the given id when it is missing or the last one, so moving next stays in place; with
     * ids [a, b], b returns b.
     */
    fun getNextItemId(id: String): String {
        val index = itemsWithHasMore.indexOfFirst { it.id == id }
        return if (index >= 0 && index < itemsWithHasMore.size - 1) {
            itemsWithHasMore[index + 1].id
        } else {
            id
        }
    }

    /**
     * A first or unknown id comes back unchanged.
     */
    fun getPreviousItemId(id: String): String {
        val index = itemsWithHasMore.indexOfFirst { it.id == id }
        return if (index > 0) {
            itemsWithHasMore[index - 1].id
        } else {
            id
        }
    }
}
