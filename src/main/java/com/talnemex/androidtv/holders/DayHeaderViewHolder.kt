/*
 * Shows a Day in a header TextView: the localized "today" string for the current day, otherwise
 * the formatted date.
 */
package com.talnemex.androidtv.holders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import by.a1.common.content.events.items.Day

class DayHeaderViewHolder(itemView: View) : TypedViewHolder<Day>(itemView) {

    companion object {
        private val format = "d MMMM yyyy"
    }

    /**
     * The item view itself must be a TextView, or the cast throws.
     */
    private val textView = itemView as TextView
    override fun bind(item: Day) {
        textView.text = if (item.isToday()) {
            resources.getString(R.string.today)
        } else {
            DateFormat.format(format, item.middleOfTheDay).toString()
        }
    }
}
