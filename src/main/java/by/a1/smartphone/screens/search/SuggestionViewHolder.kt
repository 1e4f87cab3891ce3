/*
 * Binds a search suggestion row: it shows the suggestion text, with a history icon for a local
 * item or a search icon otherwise. The click callback is passed to the ViewBindingViewHolder base
 * class.
 */
package by.a1.smartphone.screens.search

import by.a1.common.content.search.SuggestionItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemSuggestionBinding

class SuggestionViewHolder(binding: ItemSuggestionBinding, onItemClick: (SuggestionItem) -> Unit) :
        ViewBindingViewHolder<ItemSuggestionBinding, SuggestionItem>(binding, onItemClick) {

    override fun bind(item: SuggestionItem) {
        binding.suggestion.setText(item.value)
        binding.suggestionIcon.setImageResource(
            if (item.isLocal) R.drawable.ic_search_history else R.drawable.ic_search
        )
    }
}
