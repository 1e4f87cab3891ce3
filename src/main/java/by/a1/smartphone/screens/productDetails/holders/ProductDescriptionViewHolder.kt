/*
 * Shows a featured product description's header and body text in a list row, with the body view
 * set up once to follow links while the holder is reused.
 */
package by.a1.smartphone.screens.productDetails.holders

import android.text.method.LinkMovementMethod
import android.view.View
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemFeaturedProductDetailsDescBinding

class ProductDescriptionViewHolder(root: View) :
    ViewBindingViewHolder<ItemFeaturedProductDetailsDescBinding, FeaturedProductDescriptionItem>(
        ItemFeaturedProductDetailsDescBinding.bind(root)
    ) {

    init {
        // Set once at creation rather than in bind, so link spans in any bound description stay
        // tappable.
        binding.desc.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bind(item: FeaturedProductDescriptionItem) {
        binding.title.text = item.header
        binding.desc.text = item.description
    }
}
