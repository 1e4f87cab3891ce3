/*
 * Fills one purchase list row: poster, title, a subtitle and expiration text come from the
 * Purchase, and the base holder receives the binding and the click callback that gets the
 * Purchase.
 */
package by.a1.smartphone.screens.purchases

import android.view.View
import by.a1.common.content.purchases.Purchase
import by.a1.common.content.purchases.PurchasedContent
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemPurchaseBinding
import com.talnemex.widgets.BaseImageView

class PurchasesViewHolder(root: View, onItemClick: (Purchase) -> Unit) : ViewBindingViewHolder<ItemPurchaseBinding, Purchase>(ItemPurchaseBinding.bind(root), onItemClick) {
    override fun bind(item: Purchase) {
        with(binding) {
            val content = item.content

            poster.setImageSource(content.posterUrl)

            title.text = content.title
            // A season's subtitle is its number formatted into the season_number string resource,
            // for example "3" for number 3; any other content type shows the purchase's genre
            // instead.
            subtitle.text = if (content is PurchasedContent.Season) {
                resources.getString(R.string.season_number, content.number.toString())
            } else {
                item.genre
            }

            expiration.text = item.createExpirationText()
        }
    }
}
