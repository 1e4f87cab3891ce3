/*
 * Shows one call-to-action banner by loading its image into the bound layout, and passes the click
 * callback to the base holder together with the binding.
 */
package by.a1.smartphone.screens.blocks.banners

import android.view.View
import by.a1.common.content.banners.items.CallToActionBannerItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemCallToActionBannerBinding

class CallToActionBannerViewHolder(
    itemView: View,
    onItemClick: (CallToActionBannerItem) -> Unit
) : ViewBindingViewHolder<ItemCallToActionBannerBinding, CallToActionBannerItem>(
    ItemCallToActionBannerBinding.bind(itemView),
    onItemClick
) {
    override fun bind(item: CallToActionBannerItem) {
        binding.image.setImageSource(item.image)
    }
}
