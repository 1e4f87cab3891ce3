/*
 * Binds one Purchase row: it loads the content preview, shows the title, a season number or the
 * genre as subtitle, and a remaining-time label worked out from the expiry date against the
 * current clock.
 */
package com.talnemex.smartphone.screens.purchases

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import by.a1.common.content.purchases.Purchase
import by.a1.smartphone.R
import com.talnemex.v3.items.ContentToPurchase
import by.a1.common.content.events.items.PeriodUnit
import com.talnemex.widgets.BaseImageView
import java.util.concurrent.TimeUnit

class PurchaseViewHolder(itemView: View, onItemClick: (Purchase) -> Unit) : TypedViewHolder<Purchase>(itemView, onItemClick) {

    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val expiration: TextView = itemView.findViewById(R.id.expiration)

    override fun bind(item: Purchase) {
        val content = item.content
        preview.setImageEntity(content.preview)
        title.text = content.title
        subtitle.text = when (content) {
            is ContentToPurchase.Season -> resources.getString(R.string.season_number, content.number.toString())
            else -> item.genre
        }
        // Only a purchase with an expiry date and a period that is neither UNLIMITED nor UNKNOWN
        // gets a countdown. A null expiresAt or either of those periods falls through to the
        // forever text.
        expiration.text = item.expiresAt?.takeIf { item.periodUnit != PeriodUnit.UNLIMITED && item.periodUnit != PeriodUnit.UNKNOWN }?.let {
            val millis = it.time - System.currentTimeMillis()
            when {
                millis < 0 -> resources.getString(R.string.expired)
                // The largest unit above zero wins, with each value truncated. For example, 90
                // minutes left gives toDays 0 and toHours 1, so hours_left with 1. Under a minute
                // left reaches minutes_left with 0. The text is computed once per bind.
                TimeUnit.MILLISECONDS.toDays(millis) > 0 -> resources.getString(R.string.days_left, TimeUnit.MILLISECONDS.toDays(millis))
                TimeUnit.MILLISECONDS.toHours(millis) > 0 -> resources.getString(R.string.hours_left, TimeUnit.MILLISECONDS.toHours(millis))
                else -> resources.getString(R.string.minutes_left, TimeUnit.MILLISECONDS.toMinutes(millis))
            }
        } ?: resources.getString(R.string.forever)
    }
}
