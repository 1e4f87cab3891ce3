/*
 * Turns a ProductDto into a serializable diff-list item that keeps a product's header,
 * description, full description and footer as HTML strings and converts them to styled text only
 * when read.
 */
package com.talnemex.common.content.products.items

import android.text.Html
import com.talnemex.common.payments.products.dtos.ProductDto
import com.talnemex.difflist.DiffListItem
import java.io.Serializable

data class FeaturedProductDescriptionItem(
    val name: String,
    private val headerHtml: String? = null,
    private val descriptionHtml: String? = null,
    private val fullDescriptionHtml: String? = null,
    val footer: FeaturedProductFooterItem? = null
) : DiffListItem, Serializable {
    /**
     * For example, with pageDescriptionHtml blank and descriptionHtml "<b>x</b>", both
     * descriptionHtml and fullDescriptionHtml become "<b>x</b>", and a blank pageFooter gives no
     * footer.
     */
    companion object {
        // Each description falls back to the other HTML field when its own is blank.
        fun fromDto(dto: ProductDto) = FeaturedProductDescriptionItem(
            name = dto.name,
            headerHtml = dto.pageDescriptionHeader?.takeIf { it.isNotBlank() },
            descriptionHtml = dto.pageDescriptionHtml?.takeIf { it.isNotBlank() }
                ?: dto.descriptionHtml?.takeIf { it.isNotBlank() },
            footer = dto.pageFooter?.takeIf { it.isNotBlank() }?.let { FeaturedProductFooterItem(it) },
            fullDescriptionHtml = dto.descriptionHtml?.takeIf { it.isNotBlank() }
                ?: dto.pageDescriptionHtml?.takeIf { it.isNotBlank() }
        )
    }

    /**
     * Every instance returns the same fixed id.
     */
    override val id: String
        get() = "FeaturedProductDescriptionItem"

    /**
     * These getters parse the HTML again on each read, with nothing cached.
     */
    val header: CharSequence? get() = headerHtml.fromHtml()
    val description: CharSequence? get() = descriptionHtml.fromHtml()
    val fullDescription: CharSequence? get() = fullDescriptionHtml.fromHtml()

    /**
     * Null or blank input gives null, so a missing part stays null rather than becoming empty
     * text.
     */
    private fun String?.fromHtml(): CharSequence? = this?.takeIf { it.isNotBlank() }?.let { Html.fromHtml(it) }
}
