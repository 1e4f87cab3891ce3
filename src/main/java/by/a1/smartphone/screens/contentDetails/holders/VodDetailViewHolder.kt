/*
 * Binds one InfoDetailItem into a detail row, its title and value into two text views;
 * VodContentDescriptionHolder's adapter creates it without a click callback.
 */
package by.a1.smartphone.screens.contentDetails.holders

import by.a1.common.content.contentDetails.InfoDetailItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemVodDetailBinding

class VodDetailViewHolder(
    binding: ItemVodDetailBinding
) : ViewBindingViewHolder<ItemVodDetailBinding, InfoDetailItem>(binding) {
    override fun bind(item: InfoDetailItem) = with(binding) {
        title.text = item.title
        value.text = item.value
    }

}
