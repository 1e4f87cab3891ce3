/*
 * Parses HTML into a SpannableString, fetching images through the given ImageGetter, and then
 * either linkifies the result or strips its links depending on withLinks.
 */
package com.talnemex.libcommonutils.html

import android.text.Html
import android.text.SpannableString
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.core.toSpannableStringWithoutLinks

object HtmlHelper {
    @Suppress("DEPRECATION")
    fun fromHtmlWithImgLoading(html: String, imageLoader: Html.ImageGetter, withLinks: Boolean = true): SpannableString {
        // The null tag handler leaves unknown tags unhandled.
        val source = Html.fromHtml(html, imageLoader, null)
        return if (withLinks) {
            source.toLinkifiedSpannableString()
        } else {
            source.toSpannableStringWithoutLinks()
        }
    }
}
