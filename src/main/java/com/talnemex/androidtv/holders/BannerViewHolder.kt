/*
 * Binds a short banner item to a card with title, subtitle and poster. It also shows the text
 * shadow strip only when at least one text line is visible. Clicks reach the callback passed to
 * the base holder.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.widgets.BaseImageView

class BannerViewHolder(itemView: View, onItemClick: ((ShortBannerItem) -> Unit)) : TypedViewHolder<ShortBannerItem>(itemView, onItemClick) {
    private val image = itemView.findViewById<BaseImageView>(R.id.image)
    private val subtitle = itemView.findViewById<AppCompatTextView>(R.id.subtitle)
    private val title = itemView.findViewById<AppCompatTextView>(R.id.title)
    private val textShadow = itemView.findViewById<LinearLayout>(R.id.textShadow)
    private val cardRoot = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)

    init {
        // A CardFocusHelper is created on the item view with a factor of 1.2, and the instance is
        // not stored.
        CardFocusHelper(itemView, 1.2f)
    }

    override fun bind(item: ShortBannerItem) {
        title.setTextOrHide(item.title)
        subtitle.setTextOrHide(item.subtitle)
        image.setImageEntity(item.poster)

        // Checked after setTextOrHide, so when both texts are null the shadow is hidden as well.
        textShadow.setVisible(title.visible || subtitle.visible)
    }
}
