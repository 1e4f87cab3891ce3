/*
 * Shows a news card with a preview image, a title and the publish time, and sets the screen
 * background to the preview while the card is focused. The preview is the only view returned by
 * getTransitedViewList, which matches the one transition key set in init.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.leanback.R
import com.talnemex.v3.items.NewsItem
import com.talnemex.widgets.BaseImageView

import java.text.SimpleDateFormat

class NewsViewHolder(itemView: View, transitedItemClickListener: TransitedItemClickListener<in NewsItem>) :
    TypedViewHolder<NewsItem>(itemView, transitedItemClickListener) {
    private val preview = itemView.findViewById<BaseImageView>(R.id.newsPoster)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)

    /**
     * Each holder keeps its own formatter in the default locale, and the pattern gives text such
     * as "09:30, 7 June".
     */
    private val dateFormat = SimpleDateFormat("HH:mm, d MMMM")

    init {
        CardFocusHelper(itemView)
        preview.setTransitionKey("preview")
    }

    override fun bind(item: NewsItem) {
        itemView.setScreenBackgroundWhenFocused(item.preview)
        preview.setImageEntity(item.preview)
        title.text = item.title
        subtitle.text = dateFormat.format(item.publishedAt)
    }

    override fun getTransitedViewList() = listOf(preview)
}
