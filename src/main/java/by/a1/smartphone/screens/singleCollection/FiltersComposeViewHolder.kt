/*
 * A list view holder whose root is a ComposeView; binding passes that view to a caller-supplied
 * lambda and does not read the filters item.
 */
package by.a1.smartphone.screens.singleCollection

import androidx.compose.ui.platform.ComposeView
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ComposeViewWrapContentBinding

class FiltersComposeViewHolder(
    binding: ComposeViewWrapContentBinding,
    private val onBinding: ComposeView.() -> Unit,
) : ViewBindingViewHolder<ComposeViewWrapContentBinding, CollectionFiltersItem>(binding) {
    /**
     * Runs on every rebind, so the lambda may set content again each time.
     */
    override fun bind(item: CollectionFiltersItem) {
        binding.root.onBinding()
    }
}
