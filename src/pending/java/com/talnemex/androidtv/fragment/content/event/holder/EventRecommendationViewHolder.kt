/*
 * Binds one program event recommendation card. It shows the event's name, its start time as a time
 * of day and its description, and it forwards clicks on the card to the holder's item click
 * listener along with the bound view model.
 */
package com.talnemex.androidtv.fragment.content.event.holder

import adapters.BaseViewHolder
import android.text.format.DateFormat
import android.view.View
import com.talnemex.androidtv.card.CardFocusHelper
import by.a1.common.content.events.items.ProgramEventItem
import databinding.EventRecommendationBinding
import viewmodels.ItemViewModel

class EventRecommendationViewHolder(private val bindingLayout: EventRecommendationBinding) :
    BaseViewHolder<ItemViewModel<ProgramEventItem>>(bindingLayout) {

    /**
     * Built once per holder from the view's context, so every bind reuses one formatter that
     * follows the device's locale and 12/24-hour setting.
     */
    private val timeFormat =
        DateFormat.getTimeFormat(itemView.context)

    override fun bindViewModel(vm: ItemViewModel<ProgramEventItem>, position: Int) {
        itemView.let { view ->
            CardFocusHelper(view) {
                if (it) view.requestFocus()
            }
        }
        val item = vm.item
        bindingLayout.title.text = item.name
        bindingLayout.date.text = timeFormat.format(item.startAt)
        bindingLayout.description.text = item.description
        bindingLayout.root.setOnClickListener { onItemClick(vm, it) }
    }

    private fun onItemClick(vm: ItemViewModel<ProgramEventItem>, view: View) {
        // Nothing happens when no listener is set, and the clicked view is not passed on.
        itemClickListener?.onItemClick(vm)
    }
}
