/*
 * Serializable footer holding raw HTML and parsing it with Html.fromHtml on every read of text.
 * Its fixed id makes all footers match for WithId-based diffing.
 */
package by.a1.common.content.products.items

import android.text.Html
import by.a1.common.features.difflist.WithId
import java.io.Serializable

data class FeaturedProductFooterItem(
    private val textHtml: String,
) : WithId, Serializable {
    override val id: String
        get() = "FeaturedProductFooterItem"

    val text: CharSequence?
        get() = Html.fromHtml(textHtml)
}
