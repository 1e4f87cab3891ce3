/*
 * Shows a content block as a horizontally scrolling grid of cards with snapping to the start edge.
 * The RecyclerView is set up once in init with the injected DiffAdapter; bind turns the block's
 * items into phone cards, passes them to the adapter and sets the title.
 */
package by.a1.smartphone.screens.blocks.banners

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.blocks.BlockItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemBlockBinding
import by.a1.smartphone.screens.blocks.cards.toPhoneCard
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridNoBorderSpaceItemDecorator
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class BlockGridViewHolder<T : BlockItem>(
    binding: ItemBlockBinding,
    private val adapter: DiffAdapter,
    onMoreClick: (T) -> Unit = {},
) : ViewBindingViewHolder<ItemBlockBinding, T>(binding) {
    init {
        // Title and more button share one listener that passes the bound block to onMoreClick;
        // with no item bound, a click does nothing.
        val listener = View.OnClickListener { item?.let(onMoreClick) }
        binding.more.setOnClickListener(listener)
        binding.title.setOnClickListener(listener)

        binding.list.apply {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            GridNoBorderSpaceItemDecorator.setTo(
                this,
                resources.getDimensionPixelSize(R.dimen.default_item_padding),
            )
            // With HORIZONTAL orientation the span count 3 is the number of rows, so cards fill
            // columns: seven cards make three columns, the last holding one card.
            layoutManager = GridLayoutManager(
                binding.list.context,
                3,
                RecyclerView.HORIZONTAL,
                false
            )
            this.adapter = this@BlockGridViewHolder.adapter
            GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
        }
    }

    override fun bind(item: T) {
        // The whole card list is handed over on each bind, replacing the previous block's cards.
        adapter.showItems(item.items.map { it.toPhoneCard() })
        binding.title.text = item.name
    }
}
