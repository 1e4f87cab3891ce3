/*
 * Binds the product header: the title, the description block and a "more" action that reports the
 * product identity through onMoreClick.
 */
package by.a1.smartphone.screens.payments.productPlans.holders

import android.view.View

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemProductPlansHeaderBinding

import com.talnemex.kotlin.extensions.view.setTextOrHide

class ProductPlansHeaderViewHolder(
    root: View,
    private val onMoreClick: (PurchasableIdentity.Product) -> Unit,
) : ViewBindingViewHolder<ItemProductPlansHeaderBinding, Purchasable.Product>(ItemProductPlansHeaderBinding.bind(root)) {

    override fun bind(item: Purchasable.Product) {
        binding.title.text = item.title
        // The info block shows only for non-blank description text. A null description object or
        // null text counts as blank and gives GONE.
        binding.productInfo.visibility =
            if (!item.description?.description.isNullOrBlank()) View.VISIBLE else View.GONE
        binding.productDesc.setTextOrHide(item.description?.description)
        binding.more.setOnClickListener { onMoreClick(item.identity) }
    }
}
