/*
 * Fills a day-picker cell from a selectable Day, showing the underline only when the day is
 * selected. Today shows a "today" label, and other days show the day of month and the weekday.
 * Focusing the cell passes the bound Day to onFocused.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.helpers.time.UiDateHelper
import by.a1.common.content.events.items.Day
import com.talnemex.v3.items.SelectableItem

class DayViewHolder(itemView: View, val onFocused: (Day) -> Unit):
        TypedViewHolder<SelectableItem<Day>>(itemView) {

    private val dayOfMonth: TextView = itemView.findViewById(R.id.dayOfMonth)
    private val dayOfWeek: TextView = itemView.findViewById(R.id.dayOfWeek)
    private val underlineView: View = itemView.findViewById(R.id.underline)

    init {
        itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // item holds the last bound value, so focus before any bind does nothing.
                item?.item?.let(onFocused)
            }
        }
    }

    override fun bind(item: SelectableItem<Day>) {
        underlineView.setVisible(item.selected)

        if (item.item.isToday()) {
            dayOfMonth.setText(R.string.today)
            // INVISIBLE keeps the weekday's space, so the cell stays the same size.
            dayOfWeek.visibility = View.INVISIBLE
        } else {
            dayOfMonth.text = UiDateHelper.getDayOfMonth(item.item.middleOfTheDay)
            // Visibility is set again because a reused holder may have shown today before.
            dayOfWeek.visibility = View.VISIBLE
            dayOfWeek.text = UiDateHelper.getDayOfWeek(item.item.middleOfTheDay)
        }
    }
}
