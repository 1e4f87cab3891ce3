/*
 * Binds one season entry, showing its number through a string resource and an underline for the
 * selected season.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.SelectableItem
import com.talnemex.v3.items.ShortSeasonItem

class SeasonViewHolder(
    itemView: View,
    val onFocused: (ShortSeasonItem) -> Unit
) : TypedViewHolder<SelectableItem<ShortSeasonItem>>(
    itemView
) {
    private val textView = itemView.findViewById<TextView>(R.id.text)
    private val underlineView = itemView.findViewById<View>(R.id.underline)

    init {
        // Only gaining focus fires the callback, and only when an item is bound; with a null item
        // nothing happens.
        itemView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) item?.item?.let { onFocused(it) } }
    }

    override fun bind(item: SelectableItem<ShortSeasonItem>) {
        // The underline is visible only when this season is marked selected.
        underlineView.setVisible(item.selected)
        textView.text = resources.getString(R.string.season_number, item.item.number)
    }
}
