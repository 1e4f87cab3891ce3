/*
 * Pairs an item with a nullable selection flag while keeping the item's id.
 */
package com.talnemex.difflist

data class ItemWithSelection<T : WithId>(val item: T, val selected: Boolean?) : WithId {
    override val id: String
        get() = item.id
}
