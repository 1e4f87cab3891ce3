/*
 * Wraps a list of page items as a serializable block, using a default id when none is given.
 */
package by.a1.common.features.blocks

import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.pages.dtos.PageItem
import java.io.Serializable

data class SubpagesList(
    override val items: List<PageItem>,
    override val id: String = "SUBPAGES_DEFAULT_ID"
) : BlockItem, Serializable {
    override val cardsContext: CardsContext.Empty = CardsContext.Empty
    override val name: String? = null
    /**
     * Always false, so this block never reports more items to load.
     */
    override val hasMoreItems: Boolean = false
}
