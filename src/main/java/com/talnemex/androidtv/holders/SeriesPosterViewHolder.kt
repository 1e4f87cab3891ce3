/*
 * Shows a short VOD card with a title, an info line, a poster, a catalog logo and a marker. It
 * supports shared-element transitions on click through TransitedItemClickListener. The poster and
 * logo get their transition keys once at construction, the marker gets its key on each bind, and
 * getTransitedViewList returns the views that take part. When the card is focused, the screen
 * background shows the item's banner.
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
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.v3.items.ShortVodItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class SeriesPosterViewHolder<T : ShortVodItem>(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in T>?
) : TypedViewHolder<T>(itemView, transitedItemClickListener) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val info = itemView.findViewById<TextView>(R.id.info)
    private val poster = itemView.findViewById<BaseImageView>(R.id.poster)
    private val root = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)
    private val catalogLogo = itemView.findViewById<BaseImageView>(R.id.catalogLogo)
    private val markerView = itemView.findViewById<TextView>(R.id.marker)

    init {
        @Suppress("LeakingThis")
        CardFocusHelper(itemView)

        // These two views are in every list returned by getTransitedViewList, so their keys never
        // change.
        poster.setTransitionKey("poster")
        catalogLogo.setTransitionKey("catalogLogo")
    }

    override fun bind(item: T) {
        title.text = item.name
        // A boolean resource picks the info line: the first genre, or the formatted release date.
        // A missing date gives an empty string.
        info.text = (if (resources.getBoolean(R.bool.show_genre_instead_release_date)) {
            item.firstGenre
        } else {
            item.releaseDate?.let { UiDateHelper.getFullDateWithYearAndMonthNumber(it) } ?: ""
        })

        poster.setImageEntity(item.poster)
        itemView.setScreenBackgroundWhenFocused(item.banner)
        catalogLogo.setImageEntity(item.catalogLogo)
        // The logo view is hidden when the item has no logo.
        catalogLogo.visible = item.catalogLogo != null
        item.marker.bind(markerView)
        // The key is "marker" only when a marker exists, and empty otherwise. This matches
        // getTransitedViewList, which includes markerView only in the same case.
        markerView.setTransitionKey(item.marker?.let { "marker" } ?: "")
    }

    /**
     * Poster and logo are always listed. The marker is left out when the item is null or has no
     * marker.
     */
    override fun getTransitedViewList(): List<View> = item.let {
        listOfNotNull(
            poster,
            catalogLogo,
            if (it?.marker != null) markerView else null
        )
    }
}
