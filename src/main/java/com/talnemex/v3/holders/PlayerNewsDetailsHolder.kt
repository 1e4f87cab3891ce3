/*
 * Binds a news item to the player's title, date and body views: title and date go through
 * setTextOrHide, and the HTML body becomes a linkified spannable whose links respond to taps.
 */
package com.talnemex.v3.holders

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.v3.contracts.PlayerScreen
import java.util.Date

/**
 * Renders news details on player.
 */
class PlayerNewsDetailsHolder(
    rootView: View
) {
    private val title: TextView = rootView.findViewById(R.id.title)
    private val date: TextView = rootView.findViewById(R.id.date)
    private val body: TextView = rootView.findViewById(R.id.body)

    init {
        // Without a link movement method, the link spans in the body would show but tapping them
        // would do nothing.
        body.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Joins the formatted day (R.string.today is passed for that day) and the formatted time as
     * "<day>, <time>".
     */
    private fun makeDateLabel(dateTime: Date, context: Context): String =
        UiDateHelper.getFormattedDay(dateTime, context, R.string.today) +
                ", " + UiDateHelper.getFormattedTime(dateTime, context)

    /**
     * Handles news update
     *
     * @param content News item to show
     */
    fun renderContent(content: PlayerScreen.Content.News?) {
        // A null content, item or bodyHtml sets the body text to null, clearing it rather than
        // going through setTextOrHide as the title and date do.
        body.text = content?.item?.bodyHtml?.toLinkifiedSpannableString()
        date.setTextOrHide(content?.item?.info?.publishedAt?.let { makeDateLabel(it, date.context) })
        title.setTextOrHide(content?.item?.info?.title)
    }
}
