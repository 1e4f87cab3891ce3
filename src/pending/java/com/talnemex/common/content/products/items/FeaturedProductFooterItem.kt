/*
 * Wraps a product footer's HTML as a diff-list item and converts it to styled text on each read.
 */
package com.talnemex.common.content.products.items

import android.text.Html
import com.talnemex.difflist.DiffListItem
import java.io.Serializable

data class FeaturedProductFooterItem(
    private val textHtml: String
) : DiffListItem, Serializable {

    override val id: String
        get() = "FeaturedProductFooterItem"

    val text: CharSequence get() = Html.fromHtml(textHtml)
}
