/*
 * Singleton list element whose id is the fixed text "empty".
 */
package com.talnemex.common.content.base

import com.talnemex.difflist.DiffListItem

object EmptyItem : DiffListItem, ContentElement {
    override val id: String = "empty"
}
