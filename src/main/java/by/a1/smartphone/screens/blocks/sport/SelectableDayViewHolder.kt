/*
 * Binds one day cell of a selectable calendar list. The title is the localized today string or a
 * weekday and day-of-month date, styled through DailyEventsOnTabSelectedListener.updateTitle. The
 * text color depends on selection. The click callback receives the whole ItemWithSelection and is
 * passed to the base holder.
 */
package by.a1.smartphone.screens.blocks.sport

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import by.a1.common.content.events.items.Day
import by.a1.common.helpers.time.UiDateHelper
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.theme.getColor
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemMatchesCalendarDayBinding
import com.talnemex.difflist.ItemWithSelection

@Deprecated("should be modified after new sport backend realisation")
class SelectableDayViewHolder(
    itemView: View,
    onItemClick: ((ItemWithSelection<Day>) -> Unit)
) : ViewBindingViewHolder<ItemMatchesCalendarDayBinding, ItemWithSelection<Day>>(binding = ItemMatchesCalendarDayBinding.bind(itemView), onItemClick) {
    override fun bind(item: ItemWithSelection<Day>) = with(binding.root) {
        // A null selected flag counts as unselected, so a two-line title gets its second line
        // dimmed.
        text = DailyEventsOnTabSelectedListener.updateTitle(getDayTitle(item.item), item.selected ?: false)

        // The selected day uses the theme's on-primary color and other days the primary text
        // color, so a recycled cell never keeps its old color.
        setTextColor(
                ColorStateList.valueOf(
                        if (item.selected == true) context.theme.getColor(R.attr.colorOnPrimary, Color.BLACK)
                        else context.theme.getColor(android.R.attr.textColorPrimary, Color.BLACK)
                )
        )
    }

    private fun getDayTitle(day: Day): String =
        if (day.isToday()) resources.getString(R.string.today)
        else UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)
}
