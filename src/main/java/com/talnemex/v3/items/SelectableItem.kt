/*
 * Wraps an identifiable item with a selected flag.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class SelectableItem<T : WithId>(
    val item: T,
    val selected: Boolean
) : WithId {

    /**
     * The wrapper takes the item's id once at construction, so selected and unselected wrappers of
     * one item share an id.
     */
    override val id: String = item.id
}
