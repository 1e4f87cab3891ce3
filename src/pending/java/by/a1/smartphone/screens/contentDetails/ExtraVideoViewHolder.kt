package by.a1.smartphone.screens.contentDetails

import android.view.View
import by.a1.common.content.stream.trailer.TrailerItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemHorizontalTrailerCardBinding

class ExtraVideoViewHolder(
    root: View,
    onItemClick: (TrailerItem) -> Unit,
) : ViewBindingViewHolder<ItemHorizontalTrailerCardBinding, TrailerItem>(
    ItemHorizontalTrailerCardBinding.bind(root),
    onItemClick
) {
    /**
     * Both image and title are set on every bind, because a recycled holder still shows the
     * previous item's views.
     */
    override fun bind(item: TrailerItem) {
        with(binding) {
            image.setImageSource(item.playableInfo.content.previewUrl)
            title.setText(item.name)
        }
    }
}
