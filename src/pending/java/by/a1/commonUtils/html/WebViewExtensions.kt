package by.a1.commonUtils.html

import android.util.Base64
import android.webkit.WebView
import by.a1.commonUtils.theme.getColor
import by.a1.common.R

/**
 * Loads [text] as HTML styled with the current theme's colors and dimensions.
 */
fun WebView.showTextAsHtml(text: String) {
    settings?.apply {
        defaultTextEncodingName = "UTF-8"
        setSupportZoom(false)
        builtInZoomControls = false
    }
    val density = resources.displayMetrics.density
    // Converts pixels to CSS px: 32 px at density 2 gives 16.
    val bodyMargin = (context.resources.getDimensionPixelSize(R.dimen.web_page_padding) / density).toInt()
    val textSize = (context.resources.getDimensionPixelSize(R.dimen.web_page_text_size) / density).toInt()

    HtmlHelper.buildStyledHtml(
        text,
        textSize = textSize,
        textColor = context.theme.getColor(android.R.attr.textColorSecondary, 0xFFFFFF),
        bodyMargin = bodyMargin,
        linkColor = context.theme.getColor(android.R.attr.textColorLink, 0)
    ).toByteArray()
        .let {
            // Base64 keeps the '#' in color values from being read as a URL fragment by loadData.
            Base64.encodeToString(it, Base64.DEFAULT)
        }
        .also {
            loadData(it, "text/html; charset=UTF-8", "base64")
        }

    // Matches the area around the page to the theme background.
    setBackgroundColor(context.theme.getColor(android.R.attr.colorBackground, 0xFFFFFF))
}
