/*
 * Binds one Purchase to a card view that shows its title, subtitle, expiration text and poster,
 * and sets the screen background from the content preview when the card gets focus. The four child
 * views are looked up once in the constructor and reused on every bind call, so a recycled holder
 * only rewrites their contents.
 */
package com.talnemex.androidtv.screens.purchases

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.features.purchases.Purchase
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.leanback.R
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.widgets.BaseImageView

class PurchaseViewHolder(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<Purchase>
) :
    TypedViewHolder<Purchase>(itemView, transitedItemClickListener) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val expiration: TextView = itemView.findViewById(R.id.expiration)

    /**
     * Runs once per holder, not per bind, so focus handling and the poster's transition key stay
     * in place while the holder is recycled.
     */
    init {
        CardFocusHelper(itemView)
        poster.setTransitionKey("poster")
    }

    override fun bind(item: Purchase) {
        val purchaseContent = item.content
        title.text = item.content.title
        // A season shows its number through the season_number string, e.g. number 3 is passed as
        // "3"; all other content falls back to the purchase genre.
        subtitle.text = when (purchaseContent) {
            is ContentToPurchase.Season -> resources.getString(R.string.season_number, purchaseContent.number.toString())
            else -> item.genre
        }
        expiration.text = item.createExpirationText(resources)
        poster.setImageEntity(item.content.poster)
        itemView.setScreenBackgroundWhenFocused(item.content.preview)
    }
}
