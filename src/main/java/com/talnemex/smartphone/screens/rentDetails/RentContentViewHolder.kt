/*
 * Binds one purchasable content item into a list row with a title and an optional subtitle. A
 * season gets a numbered title with its series name below, and any other content shows only its
 * own title.
 */
package com.talnemex.smartphone.screens.rentDetails

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import by.a1.smartphone.R
import com.talnemex.v3.items.ContentToPurchase

class RentContentViewHolder(itemView: View)
    : TypedViewHolder<ContentToPurchaseWrapper>(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)

    override fun bind(item: ContentToPurchaseWrapper) {
        val content = item.content
        when (content) {
            is ContentToPurchase.Season -> {
                // The number is turned into a string before filling the season_number format
                // resource, so season 3 fills the placeholder with "3".
                title.text = resources.getString(R.string.season_number, content.number.toString())
                subtitle.text = content.seriesTitle
                subtitle.setVisible(true)
            }
            else -> {
                title.text = content.title
                // Hiding the subtitle here keeps a reused row from still showing the series title
                // of a season it showed before.
                subtitle.setVisible(false)
            }
        }
    }
}
