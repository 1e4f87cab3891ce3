/*
 * Fills a card for a channel's current program with the channel's live label, the airing event's
 * start time and name, its HTML description and a timeline progress bar. bind stores the item's id
 * in channelId. The click listener, set once in init, reads channelId to open the player for that
 * channel, so a click before any bind does nothing. When the item has no event, the texts are
 * cleared and the progress bar is hidden.
 */
package com.talnemex.androidtv.holders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.leanback.R
import com.talnemex.utils.Log
import by.a1.common.content.ContentIdentity
import by.a1.common.content.blocks.CurrentProgramLineItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.TimelineProgressBar
import java.text.SimpleDateFormat

class CurrentProgramViewHolder(itemView: View, private val router: Router) : TypedViewHolder<CurrentProgramLineItem>(itemView) {
    private val root = itemView
    private val live = itemView.findViewById<AppCompatTextView>(R.id.live_label)
    private val title = itemView.findViewById<AppCompatTextView>(R.id.title)
    private val description = itemView.findViewById<AppCompatTextView>(R.id.description)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)
    /**
     * The 24-hour pattern shows a start at five past nine in the evening as "21:05".
     */
    private val dateFormat = SimpleDateFormat("HH:mm")

    private var channelId: String? = null

    init {
        CardFocusHelper(itemView, 1.05f)
        root.setOnClickListener { channelId?.also { router.showPlayer(ContentIdentity.channel(it)) } }

        title.isSelected = true
    }

    override fun bind(item: CurrentProgramLineItem) {
        Log.d(this) { "bind item.eventItem ${item.eventItem}" }
        channelId = item.id
        live.text = item.title
        val event = item.eventItem

        if (event != null) {
            val titleText = resources.getString(R.string.current_program_date_and_time)
            // The format string gets the start time first and the event name second.
            title.text = String.format(titleText, dateFormat.format(event.startAt), event.name)

            description.text = event.descriptionHtml.toSpannedHtml()

            progress.visibility = View.VISIBLE
            // Passes epoch milliseconds, or null for a missing start or end.
            progress.showTimeline(event.startAt?.time, event.endAt?.time)
        } else {
            title.text = ""
            description.text = ""
            // INVISIBLE rather than GONE keeps the bar's space, so the card layout stays the same
            // with or without an event.
            progress.visibility = View.INVISIBLE
        }
    }
}
