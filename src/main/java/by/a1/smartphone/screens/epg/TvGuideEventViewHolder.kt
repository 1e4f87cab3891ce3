/*
 * Binds one programme event cell: preview image, name, a progress bar over the event's interval,
 * and a "start - end" time line. A catch-up icon is added when the event type is CATCHUP. The time
 * formatter is shared by all instances through the companion.
 */
package by.a1.smartphone.screens.epg

import android.text.format.DateFormat
import android.view.View
import by.a1.common.TvApplication
import by.a1.common.content.Progress
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemTvGuideEventBinding
import by.a1.smartphone.screens.blocks.extentions.showProgressOrHide
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import by.a1.common.guide.core.data.Interval

internal class TvGuideEventViewHolder(itemView: View, private val onItemClick: (ProgramEventItem) -> Unit) :
    ViewBindingViewHolder<ItemTvGuideEventBinding, ProgramEventItem>(ItemTvGuideEventBinding.bind(itemView)) {

    private val preview = binding.preview
    private val name = binding.name
    private val time = binding.time
    private val progress = binding.progress

    override fun bind(item: ProgramEventItem) = with(binding) {
        // The listener is replaced on every bind, so a recycled cell reports its current item.
        root.setOnClickListener { onItemClick(item) }
        preview.setImageSource(item.previewUrl)
        name.setText(item.name)
        progress.showProgressOrHide(Progress.Dynamic(Interval(item.startAt, item.endAt)))
        val startAt = dateFormat.format(item.startAt)
        val endAt = dateFormat.format(item.endAt)
        val showCatchUpIcon = item.type == EventType.CATCHUP
        // For example, an event from 10:00 to 11:30 shows "10:00 - 11:30" under a 24-hour format.
        time.text = "$startAt - $endAt"
        // takeIf passes null as the end drawable for any type other than CATCHUP. The icon is
        // tinted with the time text's colors.
        time.setDrawablesResWithColor(end = R.drawable.ic_catchup.takeIf { showCatchUpIcon }, color = time.textColors)
    }

    companion object {
        /**
         * The format is created once from the application context, using the device's 12/24-hour
         * setting, and is not read again on later binds.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }
}
