/*
 * Converts HTML to spannable text that loads images, and builds HTML pages carrying an injected
 * CSS block for font size, colors and margins. buildStyledHtml wraps plain text in a new
 * html/head/body skeleton. For text that already contains <html>, it removes the first style block
 * and inserts the new one before </head>.
 */
package by.a1.commonUtils.html

import android.text.Html
import android.text.SpannableString
import com.talnemex.kotlin.extensions.core.linkifyUrls
import com.talnemex.kotlin.extensions.core.toSpannableStringWithoutLinks

object HtmlHelper {

    fun fromHtmlWithImgLoading(
        html: String,
        imageLoader: Html.ImageGetter,
        withLinks: Boolean = true,
    ): SpannableString {
        // Passing a null tag handler means unknown tags are handled only by the framework's
        // defaults.
        val spanned = Html.fromHtml(html, imageLoader, null)
        return if (withLinks) {
            spanned.linkifyUrls()
        } else {
            spanned.toSpannableStringWithoutLinks()
        }
    }

    fun buildStyledHtml(
        text: String,
        textSize: Int,
        textColor: Int,
        bodyMargin: Int,
        linkColor: Int,
    ): String {
        val style = """
            <style type="text/css">
                body {
                    font-size: ${textSize}px;
                    color: ${textColor.colorToHex()};
                    margin: ${bodyMargin}px ${bodyMargin}px ${bodyMargin}px ${bodyMargin}px;
                }
                a { color: ${linkColor.colorToHex()}; }
                img { display: inline; height: auto; max-width: 100%; }
            </style>"""

        return if (text.contains("<html>"))
            text.replaceHeaderStyleInHtml(style)
        else
            style.wrapStyleAndTextInHtml(text)
    }

    private fun String.wrapStyleAndTextInHtml(text: String) =
        "<html><head>$this</head><body>$text</body></html>"

    private fun String.replaceHeaderStyleInHtml(styleToReplace: String): String {
        // If "</head>" is missing or sits at index 0, the whole input is used as the body of a new
        // skeleton.
        val startIndex = "</head>".let { indexOf(it).takeIf { idx -> idx > 0 } ?: return styleToReplace.wrapStyleAndTextInHtml(this) }
        // Takes the text from the first "<style" through the first "</style>"; 8 is the length of
        // "</style>". Without a closing tag nothing is removed.
        val style = "</style>".let { indexOf(it).takeIf { idx -> idx > 0 } }
                ?.let { substring(indexOf("<style"), endIndex = it + 8 /* add </style> length */) } ?: ""
        // Every copy of that style block is removed before the new style is inserted just ahead of
        // "</head>".
        return replace(style, "")
            .let {
                val headerHeadIndex = it.indexOf("</head>")
                "${it.substring(0, headerHeadIndex)}" +
                        styleToReplace +
                        it.substring(headerHeadIndex)
            }
    }
    /**
     * Drops the alpha byte, for example 0xFF336699 becomes "#336699".
     */
    private fun Int.colorToHex() = "#%06X".format(0xFFFFFF and this)
}
