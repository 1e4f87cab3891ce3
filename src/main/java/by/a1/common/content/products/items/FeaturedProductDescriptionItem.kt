/*
 * Serializable description model built from a ProductDto. Header, description and footer are each
 * kept only when non-blank. Its getters turn the stored HTML into CharSequence on every access.
 */
package by.a1.common.content.products.items

import android.text.Html
import by.a1.common.features.difflist.WithId
import by.a1.common.payments.products.dtos.ProductDto
import java.io.Serializable

data class FeaturedProductDescriptionItem(
    val name: String,
    val headerHtml: String? = null,
    val descriptionHtml: String? = null,
    val fullDescriptionHtml: String? = null,
    val footer: FeaturedProductFooterItem? = null,
) : WithId, Serializable {
    /**
     * Every instance shares this id, so WithId-based list diffing treats any two description items
     * as the same item.
     */
    override val id: String
        get() = "FeaturedProductDescriptionItem"

    val description: CharSequence?
        get() = fromHtml(descriptionHtml)

    val fullDescription: CharSequence?
        get() = fromHtml(fullDescriptionHtml)

    val header: CharSequence?
        get() = fromHtml(headerHtml)

    /**
     * Null or blank HTML yields null rather than an empty CharSequence, which lets callers hide
     * the view.
     */
    private fun fromHtml(html: String?): CharSequence? {
        return html
            ?.takeIf(String::isNotBlank)
            ?.let { Html.fromHtml(it) }
    }

    companion object {
        fun fromDto(dto: ProductDto): FeaturedProductDescriptionItem {

            val headerHtml = dto.pageDescriptionHeader?.takeIf(String::isNotBlank)

            // The short description prefers the page description, while fullDescriptionHtml
            // prefers the general one. For example, with a blank page description and a
            // description of "<b>x</b>", both fields become "<b>x</b>".
            val descriptionHtml = dto.pageDescriptionHtml?.takeIf(String::isNotBlank)
                ?: dto.descriptionHtml?.takeIf(String::isNotBlank)

            // A footer exists only for a non-blank page footer.
            val footerItem = dto.pageFooter
                ?.takeIf(String::isNotBlank)
                ?.run(::FeaturedProductFooterItem)

            val fullDescriptionHtml = dto.descriptionHtml?.takeIf(String::isNotBlank)
                ?: dto.pageDescriptionHtml?.takeIf(String::isNotBlank)

            return FeaturedProductDescriptionItem(
                headerHtml = headerHtml,
                descriptionHtml = descriptionHtml,
                name = dto.name,
                footer = footerItem,
                fullDescriptionHtml = fullDescriptionHtml
            )
        }
    }
}
