/*
 * Shared placeholder row with no child items and the fixed id "loading".
 */
package com.talnemex.common.content.base

import com.talnemex.difflist.DiffListItem

object LoadingItem : ContentRow, DiffListItem {
    override val items = listOf<DiffListItem>()
    override val id: String = "loading"
}
