/*
 * Binds one program event as a recommendation card. It shows the poster, a progress bar from the
 * event's start to its end, a replay icon for catch-up events, the start time and the name. Focus
 * and click on the card are passed to the listener with this holder's position or view model.
 */
package com.talnemex.androidtv.fragment.content.channel.holder

import adapter.BaseViewHolder
import android.text.format.DateFormat
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.kotlin.extensions.view.setVisible
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import databinding.ChannelRecommendationBinding
import items.ItemViewModel
import res.R

class ChannelRecommendationViewHolder(
    private val bindingLayout: ChannelRecommendationBinding
) : BaseViewHolder<ItemViewModel<ProgramEventItem>>(bindingLayout) {

    /**
     * Built once per holder, this format follows the device's locale and 12/24-hour setting.
     */
    private val timeFormat = DateFormat.getTimeFormat(itemView.context)

    override fun bindViewModel(vm: ItemViewModel<ProgramEventItem>, position: Int) {
        // When the helper reports focus, the card view itself takes focus, so the listener below
        // also fires.
        CardFocusHelper(itemView) { focused ->
            if (focused) {
                itemView.requestFocus()
            }
        }

        val item = vm.item
        // Position is the value passed to this bind call, so it is only as current as the last
        // rebind.
        itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                listenerRef()?.onItemSelected(position)
            }
        }

        bindingLayout.image.setImageSource(item.poster)
        // Start and end are passed as epoch milliseconds.
        bindingLayout.progress.setProgress(item.startAt.time, item.endAt.time)
        updateTypeIcon(item.eventType)
        bindingLayout.time.text = timeFormat.format(item.startAt)
        bindingLayout.title.text = item.name
        bindingLayout.root.setOnClickListener {
            listenerRef()?.onRecommendationClick(vm)
        }
    }

    /**
     * Only CATCHUP events get an icon; any other type hides the icon view.
     */
    private fun updateTypeIcon(type: EventType) {
        val icon = when (type) {
            EventType.CATCHUP -> R.drawable.ic_replay_program
            else -> null
        }
        // The image is set only when an icon exists, but visibility is always updated, so a reused
        // holder does not keep a stale icon.
        icon?.let { bindingLayout.typeIcon.setImageResource(it) }
        bindingLayout.typeIcon.setVisible(icon != null)
    }
}
