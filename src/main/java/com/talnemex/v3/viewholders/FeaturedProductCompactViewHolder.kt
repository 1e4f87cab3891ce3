/*
 * Binds a compact featured-product item to a list row with its icon and name, and a price line.
 * The price line reads as subscribed once the product is purchased, and otherwise shows the
 * primary text of the formatted plans.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.smartphone.R
import by.a1.common.payments.PaymentStatus
import com.talnemex.widgets.BaseImageView

class FeaturedProductCompactViewHolder(itemView: View, onItemClick: (FeaturedProductItem.Compact) -> Unit) :
    TypedViewHolder<FeaturedProductItem.Compact>(itemView, onItemClick) {
    private val icon: BaseImageView = itemView.findViewById(R.id.icon)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val price: TextView = itemView.findViewById(R.id.price)

    override fun bind(item: FeaturedProductItem.Compact) {
        icon.setImageEntity(item.icon)
        title.text = item.name
        price.text = if (item.paymentStatus == PaymentStatus.Purchased) {
            resources.getString(R.string.subscribed)
        } else {
            // formatPrice can return null; the price view then gets null text and stays blank.
            item.plans.formatPrice(resources)?.primaryText
        }
    }
}
