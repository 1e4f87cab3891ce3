/*
 * Binds a top-match search result row by filling its title, subtitle and image from a
 * TopMatchItem. The click callback is handed to the ViewBindingViewHolder base class.
 */
package by.a1.smartphone.screens.search

import by.a1.common.content.search.TopMatchItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemTopMatchBinding

import com.talnemex.widgets.BaseImageView

class TopMatchViewHolder(binding: ItemTopMatchBinding, onItemClick: (TopMatchItem) -> Unit) :
        ViewBindingViewHolder<ItemTopMatchBinding, TopMatchItem>(binding, onItemClick) {

    override fun bind(item: TopMatchItem) {
        binding.apply {
            title.setText(item.title)
            subTitle.setText(item.subTitle)
            image.setImageSource(item.image)
        }
    }
}
