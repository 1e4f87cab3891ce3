/*
 * Binds one program event into a calendar card showing the channel logo, start time, title text, a
 * progress timeline and a type icon. The content views are looked up again from the root view of
 * the holder's own binding on each bind.
 */
package by.a1.smartphone.screens.blocks.sport

import android.text.format.DateFormat
import android.view.View
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.context.isLightTheme
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemCompetitionEventInCalendarContentBinding
import by.a1.smartphone.databinding.ItemCompetitionEventInCalendarHorizontalBinding
import by.a1.smartphone.util.view.startUpdateTimeLine
import androidx.core.view.isVisible

@Deprecated("should be modified after new sport backend realisation")
class CompetitionCalendarEventViewHolder(
    itemView: View,
    onItemClick: (ProgramEventItem) -> Unit
) : ViewBindingViewHolder<ItemCompetitionEventInCalendarHorizontalBinding, ProgramEventItem>(
    ItemCompetitionEventInCalendarHorizontalBinding.bind(itemView),
    onItemClick
) {
    /**
     * The content binding is created from the same root view as the horizontal binding, so both
     * must describe one view tree.
     */
    override fun bind(item: ProgramEventItem): Unit = with(ItemCompetitionEventInCalendarContentBinding.bind(binding.root)) {
        logo.setImageSource(item.channelLogoUrl)
        time.text = DateFormat.getTimeFormat(time.context).format(item.startAt)
        // The subtitle goes on a second line only when it has visible text. For example, "Final"
        // with "Group A" becomes "Final\nGroup A", while a blank subtitle leaves just "Final".
        text.text = if (item.subtitle.isNotBlank()) "${item.name}\n${item.subtitle}" else item.name
        progress.startUpdateTimeLine(
            item.startAt,
            item.endAt
        )
        typeIcon.apply {
            val icon = when (item.type) {
                EventType.CATCHUP -> R.drawable.ic_catchup
                EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
                else -> null
            }
            // Only catch-up and reminder events get an icon. For any other type the view is hidden
            // and keeps whatever image it had before.
            if (icon != null) setImageResource(icon)
            isVisible = icon != null
        }
    }
}
