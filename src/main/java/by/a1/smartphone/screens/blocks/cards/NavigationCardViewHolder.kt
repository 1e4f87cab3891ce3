/*
 * Binds any page item to a navigation card that shows its catalog preview image and name. The
 * holder is generic over the item type, and its click callback is required rather than optional.
 */
package by.a1.smartphone.screens.blocks.cards

import android.view.View
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemNavigationCardBinding

class NavigationCardViewHolder<T : PageItem>(
    root: View,
    onItemClick: (T) -> Unit
) : ViewBindingViewHolder<ItemNavigationCardBinding, T>(ItemNavigationCardBinding.bind(root), onItemClick) {

    override fun bind(item: T) {
        with(binding) {
            contentImage.setImageSource(item.info.catalogPreview)
            title.text = item.info.name
        }
    }
}
