/*
 * Binds a match highlight card, putting the preview image into the poster view, the title into the
 * title view and the match name into the subtitle view. Clicks go to the supplied callback.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import by.a1.common.content.sport.items.MatchHighlightItem
import com.talnemex.widgets.BaseImageView

class HighlightViewHolder(
    itemView: View,
    onItemClick: (MatchHighlightItem) -> Unit
) : TypedViewHolder<MatchHighlightItem>(itemView, onItemClick) {
    private val preview = itemView.findViewById<BaseImageView>(R.id.poster)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)

    init {
        // Attaches the card focus helper once, when the holder is created, not on each bind.
        CardFocusHelper(itemView)
    }

    override fun bind(item: MatchHighlightItem) {
        preview.setImageEntity(item.previewUrl)
        title.text = item.title
        subtitle.text = item.matchName
    }
}
