/*
 * Represents a serializable block made of a list of subpages. Its cards context, more-items flag
 * and name are fixed, so only items and id set one instance apart from another.
 */
package com.talnemex.common.features.blocks

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.pages.dtos.PageItem

import java.io.Serializable

class SubpagesList(
    override val items: List<PageItem>,
    override val id: String = "SUBPAGES_DEFAULT_ID",
) : BlockItem, Serializable {
    /**
     * These overrides are constants, and equals and hashCode leave them out because they never
     * differ.
     */
    override val cardsContext: CardsContext.Empty = CardsContext.Empty
    override val hasMoreItems: Boolean = false
    override val name: String? = null

    override fun toString(): String {
        return "SubpagesList(items=$items, id=$id)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubpagesList) return false

        // Lists are compared element by element, so the order of pages matters.
        if (items != other.items) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }
}
