/*
 * Title/value row for diff lists, whose id joins both texts without a separator.
 */
package com.talnemex.common.content.contentDetails

import com.talnemex.difflist.DiffListItem

data class InfoDetailItem(
    val title: String,
    val value: String,
) : DiffListItem {
    override val id: String = title + value
}
