/*
 * Shows one news entry: the HTML body goes into a web view, and the title and a formatted date go
 * into text views. bind takes the news out of an OnlineItem and passes it to renderContent. A null
 * item, or missing fields inside it, gives an empty body and null title and date texts.
 */
package com.talnemex.v3.holders

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setTextCompat
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.player.online.model.OnlineItem
import com.talnemex.utils.DateTimeUtils
import com.talnemex.v3.items.NewsItem
import by.a1.common.webview.ExtendedWebView
import java.util.Date

class NewsDetailsHolder(rootView: View) {
    private val title: TextView = rootView.findViewById(R.id.title)
    private val date: TextView = rootView.findViewById(R.id.date)
    private val body: ExtendedWebView = rootView.findViewById(R.id.body)

    fun renderContent(item: NewsItem?) {
        // A missing item or content loads an empty HTML string, so the body is cleared rather than
        // keeping the previous HTML.
        body.loadHtml(item?.content ?: "")
        // Links inside the body are opened outside the web view
        body.setShouldOverrideUrlLoadingCallback {
            // The tapped URL string is parsed as is and sent to whichever app handles ACTION_VIEW
            // for it.
            body.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            true
        }
        // The date is formatted only when present; otherwise null is passed to setTextCompat.
        date.setTextCompat(item?.info?.date?.let { formatDateTime(it, date.context) })
        title.setTextCompat(item?.info?.title)
    }

    fun bind(onlineItem: OnlineItem?) {
        renderContent(onlineItem?.news)
    }

    companion object {
        /**
         * Joins the date text and the time text with a comma. R.string.today is passed to the date
         * formatter, so the result reads like "<date text>, <time text>".
         */
        fun formatDateTime(dateTime: Date, context: Context): String =
            DateTimeUtils.formatDate(dateTime, context, R.string.today) + ", " +
                    DateTimeUtils.formatTime(dateTime, context)
    }
}
