/*
 * Binds a channel to a card that shows its logo, name and marker. When the card gains focus, the
 * screen background switches to the channel's preview image. The logo is tagged with the
 * transition key "logo" and is the only view handed over for the shared transition when the click
 * listener fires.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.leanback.R
import by.a1.common.content.images.Image
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class ChannelLogoViewHolder(itemView: View, transitedItemClickListener: TransitedItemClickListener<in ShortChannelItem>?) : TypedViewHolder<ShortChannelItem>(itemView, transitedItemClickListener) {
    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val cardRoot = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)
    private val markerView = itemView.findViewById<TextView>(R.id.marker)

    init {
        // Built only for its effect on itemView; the instance is not kept.
        CardFocusHelper(itemView)
        logo.setTransitionKey("logo")
    }

    /**
     * Only the logo takes part in the transition, matching the key set in init.
     */
    override fun getTransitedViewList(): List<BaseImageView> = listOf(logo)

    override fun bind(item: ShortChannelItem) {
        logo.setImageEntity(item.logoUrl)
        title.text = item.name
        itemView.setScreenBackgroundWhenFocused(Image.fromUrl(item.previewUrl))

        // The marker text view is filled through the marker's own bind extension.
        item.marker.bind(markerView)
    }
}
