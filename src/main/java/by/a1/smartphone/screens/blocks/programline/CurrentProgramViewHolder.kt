/*
 * Binds a current-program row. It starts live progress over the event's start and end times, then
 * writes the start time and event name into the title, or a loading text when there is no event.
 * The label shows the item's own title.
 */
package by.a1.smartphone.screens.blocks.programline

import android.annotation.SuppressLint
import android.view.View
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemCurrentProgramLineBinding
import by.a1.smartphone.util.view.startUpdateTimeLine
import com.talnemex.utils.Log
import java.text.SimpleDateFormat

class CurrentProgramViewHolder(itemView: View, onClick: (CurrentProgramLineItem) -> Unit) :
    ViewBindingViewHolder<ItemCurrentProgramLineBinding, CurrentProgramLineItem>(
        ItemCurrentProgramLineBinding.bind(itemView),
        onClick
    ) {

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("HH:mm")

    override fun bind(item: CurrentProgramLineItem) = with(binding) {
        // This runs even when eventItem is null, in which case both bounds are passed as null.
        progress.startUpdateTimeLine(item.eventItem?.startAt, item.eventItem?.endAt)
        Log.d(this@CurrentProgramViewHolder, "bind item.eventItem ${item.eventItem}")

        // With no event the title falls back to the loading string. Otherwise, an event starting
        // at 09:05 is formatted through the resource pattern with "09:05" and the event name.
        title.text = item.eventItem?.let {
            String.format(
                resources.getString(R.string.current_program_date_and_time),
                dateFormat.format(it.startAt),
                item.eventItem?.name
            )
        } ?: resources.getString(R.string.loading_data)
        liveLabel.text = item.title
    }
}
