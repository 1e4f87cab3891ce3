/*
 * Shows a featured product's footer text in a list row, with link spans in that text made
 * tappable.
 */
package by.a1.smartphone.screens.productDetails.holders

import android.text.method.LinkMovementMethod
import android.view.View
import by.a1.common.content.products.items.FeaturedProductFooterItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemFeaturedProductDetailsFooterBinding

class ProductFooterViewHolder(root: View) :
    ViewBindingViewHolder<ItemFeaturedProductDetailsFooterBinding, FeaturedProductFooterItem>(
        ItemFeaturedProductDetailsFooterBinding.bind(root)
    ) {

    init {
        // Configured once per holder, so each rebind only swaps the text and keeps link handling.
        binding.text.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bind(item: FeaturedProductFooterItem) {
        binding.text.text = item.text
    }
}
