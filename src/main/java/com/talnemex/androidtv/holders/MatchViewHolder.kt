/*
 * Binds a MatchInfoItem to a plain poster card. The banner image serves as the poster and, while
 * the card is focused, as the screen background; the title is the match title and the subtitle is
 * the event's channel name.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.widgets.BaseImageView
import by.a1.common.content.images.Image

class MatchViewHolder(itemView: View, onItemClick: (MatchInfoItem) -> Unit) :
    TypedViewHolder<MatchInfoItem>(itemView, onItemClick) {

    private val preview: BaseImageView = itemView.findViewById(R.id.poster)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)

    init {
        CardFocusHelper(itemView)
    }

    override fun bind(item: MatchInfoItem) {
        itemView.setScreenBackgroundWhenFocused(Image.fromUrl(item.bannerUrl))
        preview.setImageEntity(item.bannerUrl)
        title.text = item.title
        // With no event the subtitle is set to null, which a TextView shows as empty.
        subtitle.text = item.event?.channelName
    }
}
