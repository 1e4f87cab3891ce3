/*
 * Binds a block item to a row that holds a vertical grid, whose cells are drawn by the supplied
 * DiffAdapter. The list is configured once in init, and each bind only hands the block's items to
 * the adapter.
 */
package by.a1.smartphone.screens.navigation

import androidx.recyclerview.widget.GridLayoutManager
import by.a1.common.content.blocks.BlockItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemNavigationBlockBinding
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class NavigationViewHolder<T : BlockItem>(binding: ItemNavigationBlockBinding, private val adapter: DiffAdapter) : ViewBindingViewHolder<ItemNavigationBlockBinding, T>(binding) {

    init {
        binding.list.disableDefaultChangeAnimation()
        with(binding.list) {
            // Turned off so the inner grid does not take part in nested scrolling with the list
            // that contains it.
            isNestedScrollingEnabled = false
        }
        GridDividerItemDecoration.setTo(binding.list,
            binding.list.resources.getDimensionPixelSize(R.dimen.item_padding))
        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        binding.list.layoutManager =
            GridLayoutManager(context, resources.getInteger(R.integer.navigation_cards_count), GridLayoutManager.VERTICAL, false)
        binding.list.adapter = adapter
    }

    override fun bind(item: T) {
        adapter.showItems(item.items)
    }
}
