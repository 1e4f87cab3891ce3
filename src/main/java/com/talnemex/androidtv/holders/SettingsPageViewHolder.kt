/*
 * Shows a settings page entry as a card with an icon and a title. CardFocusHelper handles focus,
 * and clicks go to onItemClick through the base class.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.SettingsPageItemBase

class SettingsPageViewHolder<T : SettingsPageItemBase>(
    itemView: View,
    onItemClick: (T) -> Unit
) : TypedViewHolder<T>(itemView, onItemClick) {
    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)

    init {
        @Suppress("LeakingThis")
        CardFocusHelper(itemView)
    }

    override fun bind(item: T) {
        // Each bind sets both views again, so a recycled holder keeps nothing from its previous
        // item.
        icon.setImageDrawable(item.icon)
        title.text = item.title
    }
}
