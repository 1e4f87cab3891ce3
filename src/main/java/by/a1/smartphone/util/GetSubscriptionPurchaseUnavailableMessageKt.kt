/*
 * Builds the empty-subscriptions message followed by a space and the web host text. The host part
 * is made clickable and tinted with the theme's primary color. A click opens the web URL resource
 * through an ACTION_VIEW intent.
 */
package by.a1.smartphone.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import by.a1.commonUtils.theme.getColor
import by.a1.smartphone.R

fun getSubscriptionPurchaseUnavailableMessage(context: Context): Spannable {
    // The trailing space belongs to baseString, so baseString.length is exactly the offset where
    // the link text starts, and both spans cover only the link.
    val baseString = context.resources.getString(R.string.subscriptions_empty_page) + " "
    val linkString = context.resources.getString(R.string.web_host_www)
    return SpannableString(baseString + linkString).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(context.resources.getString(R.string.web_url))
                )
                // The span holds on to the context passed in for as long as the text lives.
                context.startActivity(browserIntent)
            }
        }, baseString.length, baseString.length + linkString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Color.BLUE is passed as the fallback for when colorPrimary is not resolved from the
        // theme.
        setSpan(
            ForegroundColorSpan(
                context.theme.getColor(
                    androidx.appcompat.R.attr.colorPrimary,
                    Color.BLUE
                )
            ),
            baseString.length,
            baseString.length + linkString.length,
            0
        )
    }
}
