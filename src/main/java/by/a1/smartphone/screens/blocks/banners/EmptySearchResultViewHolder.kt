/*
 * Shows the empty search result message, naming the collection when the item has a collection
 * title.
 */
package by.a1.smartphone.screens.blocks.banners

import by.a1.common.R
import by.a1.common.features.blocks.EmptySearchResult
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemEmptySearchResultBinding

class EmptySearchResultViewHolder(binding: ItemEmptySearchResultBinding) :
    ViewBindingViewHolder<ItemEmptySearchResultBinding, EmptySearchResult>(binding) {
    override fun bind(item: EmptySearchResult) {
        // A non-null collection title is inserted into the longer message; a null one selects the
        // generic message.
        binding.desc.text = if (item.collectionTitle != null) {
            resources.getString(R.string.not_found_specify_your_request_or_choose, item.collectionTitle)
        } else resources.getString(R.string.not_found_specify_your_request)
    }
}
