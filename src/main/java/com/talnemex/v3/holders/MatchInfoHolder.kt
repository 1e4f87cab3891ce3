/*
 * Fills a match card from a MatchInfoItem: the start date and time, each competitor's flag, name
 * and score, the stage, the venue and an event-type icon. The bound item is stored so that one
 * reminder listener, created once, forwards the current item's event to the callback. update can
 * be called again on the same views, so each field is rewritten or cleared on every bind.
 */
package com.talnemex.v3.holders

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import by.a1.common.TvApplication
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import by.a1.common.helpers.time.UiDateHelper
import by.a1.common.content.events.EventType
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView

class MatchInfoHolder(private val view: View, onReminderClick: (ProgramEventInfoItem) -> Unit) {
    companion object {
        /**
         * Shared by every instance and created once from the application context, so it follows
         * the system 12/24-hour setting in effect when it is first built.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }

    private val date: TextView = view.findViewById(R.id.date)
    private val firstScore: TextView = view.findViewById(R.id.scoreFirst)
    private val secondScore: TextView = view.findViewById(R.id.scoreSecond)
    private val stadium: TextView = view.findViewById(R.id.stadium)
    private val stage: TextView = view.findViewById(R.id.stage)
    private val firstFlag: BaseImageView = view.findViewById(R.id.firstFlag)
    private val secondFlag: BaseImageView = view.findViewById(R.id.secondFlag)
    private val firstTitle: TextView = view.findViewById(R.id.firstTitle)
    private val secondTitle: TextView = view.findViewById(R.id.secondTitle)
    private val eventTypeIcon: ImageView = view.findViewById(R.id.eventTypeIcon)

    private var item: MatchInfoItem? = null

    /**
     * Reads the item at click time, so rebinding never needs a new listener; does nothing if the
     * item has no event.
     */
    private val reminderClickListener = View.OnClickListener {
        item?.event?.let(onReminderClick)
    }

    fun update(item: MatchInfoItem) {
        this.item = item
        date.text = view.resources.getString(R.string.match_date_and_time, UiDateHelper.getDayOfMonth(item.startAt), dateFormat.format(item.startAt))
        firstFlag.setImageSource(item.firstCompetitor?.flagUrl)
        secondFlag.setImageSource(item.secondCompetitor?.flagUrl)
        firstTitle.text = item.firstCompetitor?.name
        secondTitle.text = item.secondCompetitor?.name
        stage.text = item.stageLabel
        // A missing score becomes an empty string, so a rebound view never keeps an earlier
        // match's score.
        firstScore.text = item.firstCompetitor?.score?.toString() ?: ""
        secondScore.text = item.secondCompetitor?.score?.toString() ?: ""
        // A blank stadium gives the city alone, and a blank city gives the stadium alone. When
        // both are present they are joined by a string resource. When both are blank, the blank
        // city is shown.
        stadium.text = when {
            item.stadiumName.isBlank() -> item.cityName
            item.cityName.isBlank() -> item.stadiumName
            else -> view.resources.getString(R.string.stadium_and_city, item.stadiumName, item.cityName)
        }

        // Any other event type, or a missing event, gives no icon.
        val icon = when (item.event?.type) {
            EventType.FUTURE -> R.drawable.ic_reminder_off
            EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
            EventType.CATCHUP -> R.drawable.ic_catchup
            else -> null
        }
        icon?.let { eventTypeIcon.setImageResource(it) }
        // Only future events react to taps; otherwise the listener is cleared so a reused view
        // does not send a reminder for a past match.
        if (item.event?.isFuture == true) {
            eventTypeIcon.setOnClickListener(reminderClickListener)
        } else {
            eventTypeIcon.setOnClickListener(null)
        }
        eventTypeIcon.setVisible(icon != null)
    }
}
