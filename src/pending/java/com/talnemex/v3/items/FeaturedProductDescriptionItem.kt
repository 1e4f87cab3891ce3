/*
 * Holds a featured product's name, html text blocks and optional footer, choosing which DTO html
 * fills each block. The html stays as strings and is parsed into styled text each time a getter is
 * read, so the item remains serializable.
 */
package com.talnemex.v3.items

import android.text.Html

import com.talnemex.v3.dto.FeaturedProductDto

import java.io.Serializable

data class FeaturedProductDescriptionItem(
        val name: String,
        private val headerHtml: String? = null,
        private val descriptionHtml: String? = null,
        private val fullDescriptionHtml: String? = null,
        val footer: FeaturedProductFooterItem? = null
) : Serializable {
    /**
     * Each read calls Html.fromHtml again; the parsed text is not cached.
     */
    val header: CharSequence? get() = fromHtml(headerHtml)
    val description: CharSequence? get() = fromHtml(descriptionHtml)
    val fullDescription: CharSequence? get() = fromHtml(fullDescriptionHtml)

    // Blank or missing html yields no text
    private fun fromHtml(html: String?): CharSequence? {
        return html?.takeIf { it.isNotBlank() }?.let { Html.fromHtml(it) }
    }

    companion object {
        fun fromDto(dto: FeaturedProductDto): FeaturedProductDescriptionItem {
            val headerHtml = dto.pageDescriptionHeader?.takeIf { it.isNotBlank() }
            // The short description prefers the page html and falls back to the general
            // description; for example, a blank page html with description "<b>x</b>" gives
            // "<b>x</b>".
            val descriptionHtml = dto.pageDescriptionHtml?.takeIf { it.isNotBlank() } ?: dto.descriptionHtml?.takeIf { it.isNotBlank() }
            // The order is the reverse of the short description, so when only one source is
            // present both fields hold the same html.
            val fullDescriptionHtml = dto.descriptionHtml?.takeIf { it.isNotBlank() } ?: dto.pageDescriptionHtml?.takeIf { it.isNotBlank() }
            // A blank or missing footer leaves the footer null.
            val footer = dto.pageFooter?.takeIf { it.isNotBlank() }?.let { FeaturedProductFooterItem(it) }
            return FeaturedProductDescriptionItem(dto.name, headerHtml, descriptionHtml, fullDescriptionHtml, footer)
        }
    }
}
