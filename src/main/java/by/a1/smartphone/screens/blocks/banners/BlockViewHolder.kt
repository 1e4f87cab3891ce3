/*
 * Shows a content block as a single horizontally scrolling row of cards that snaps to the start
 * edge. init configures the list once with the injected DiffAdapter, end spacing and the
 * holding-start-position observer; bind maps the block's items to phone cards for the adapter and
 * sets the title. Title and more button both pass the bound block to onMoreClick.
 */
package by.a1.smartphone.screens.blocks.banners

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.blocks.BlockItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.common.utils.registerHoldingStartPositionAdapterObserver
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemBlockBinding
import by.a1.smartphone.screens.blocks.cards.toPhoneCard
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.LinearEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class BlockViewHolder<T : BlockItem>(
    binding: ItemBlockBinding,
    private val adapter: DiffAdapter,
    onMoreClick: (T) -> Unit = {},
) : ViewBindingViewHolder<ItemBlockBinding, T>(binding) {

    init {
        // One listener for both views; it reads item at click time and does nothing when no item
        // is bound.
        val listener = View.OnClickListener { item?.let(onMoreClick) }
        binding.more.setOnClickListener(listener)
        binding.title.setOnClickListener(listener)
        binding.list.apply {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            // Spacing comes from the text_padding dimension, unlike the grid holder, which uses
            // default_item_padding.
            LinearEndSpaceDecoration.setTo(
                this,
                resources.getDimensionPixelSize(R.dimen.text_padding),
                emptySet(),
            )
            layoutManager = LinearLayoutManager(
                binding.list.context,
                RecyclerView.HORIZONTAL,
                false
            )
            this.adapter = this@BlockViewHolder.adapter
            GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
            // Registered after this list's adapter and layout manager are assigned.
            registerHoldingStartPositionAdapterObserver()
        }
    }

    override fun bind(item: T) {
        // Each bind hands over the complete card list for the new block.
        adapter.showItems(item.items.map { it.toPhoneCard() })
        binding.title.text = item.name
    }
}
