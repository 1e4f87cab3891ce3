/*
 * Shows the text of a block title item in a single title view.
 */
package by.a1.smartphone.screens.blocks.banners

import by.a1.common.features.blocks.BlockTitle
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemBlockTitleBinding

class BlockTitleViewHolder(binding: ItemBlockTitleBinding) :
    ViewBindingViewHolder<ItemBlockTitleBinding, BlockTitle>(binding) {
    override fun bind(item: BlockTitle) {
        binding.title.text = item.title
    }
}
