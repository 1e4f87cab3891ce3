/*
 * Every instance shares the id has_more, while data-class equality compares only the layout type
 * and cards context.
 */
package com.talnemex.common.content.base

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.difflist.DiffListItem

data class HasMoreItem(val cardLayoutType: CardLayoutType, val cardsContext: CardsContext) : DiffListItem, ContentElement {
    override val id: String = "has_more"
}
