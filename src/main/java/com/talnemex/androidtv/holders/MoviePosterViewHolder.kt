/*
 * Fills a movie poster card with the title, an info line, the poster, a favorite bookmark, a
 * catalog logo and a marker, and sets the screen background to the banner while the card is
 * focused. Transition keys set in init and bind name the views that getTransitedViewList returns,
 * so the keys and that list must change together. Focus gains are passed to onItemFocused.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.v3.items.ShortMovieItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class MoviePosterViewHolder<T : ShortMovieItem>(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in T>,
    onItemFocused: (ShortMovieItem) -> Unit = {}
) : TypedViewHolder<T>(itemView, transitedItemClickListener) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val info: TextView = itemView.findViewById(R.id.info)
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val bookmark: ImageView = itemView.findViewById(R.id.bookmarkIcon)
    private val root: ConstraintLayout = itemView.findViewById(R.id.cardRoot)
    private val catalogLogo: BaseImageView = itemView.findViewById(R.id.catalogLogo)
    private val markerView: TextView = itemView.findViewById(R.id.marker)

    init {
        // Only focus gains reach onItemFocused, and only once an item is bound.
        CardFocusHelper(itemView, onFocusChanged = { hasFocus ->
            if (hasFocus) {
                item?.let(onItemFocused)
            }
        })
        poster.setTransitionKey("poster")
        catalogLogo.setTransitionKey("catalogLogo")
    }

    override fun bind(item: T) {
        title.text = item.name
        // A resource flag picks the info line: either the first genre, or the release date
        // formatted by UiDateHelper, with an empty string when there is no date.
        info.text = if (resources.getBoolean(R.bool.show_genre_instead_release_date)) {
            item.firstGenre
        } else {
            item.releaseDate?.let { UiDateHelper.getFullDateWithYearAndMonthNumber(it) } ?: ""
        }
        poster.setImageEntity(item.poster)
        bookmark.setVisible(item.favorite)
        itemView.setScreenBackgroundWhenFocused(item.banner)
        catalogLogo.setImageEntity(item.catalogLogo)
        // The logo stays in the transited list even while it is hidden here.
        catalogLogo.setVisible(item.catalogLogo != null)
        item.marker.bind(markerView)
        // The marker gets its key only when the item has one, and otherwise gets an empty string,
        // in step with the list below.
        markerView.setTransitionKey(if (item.marker != null) "marker" else "")
    }

    override fun getTransitedViewList(): List<View> {
        val list = item.let { movie ->
            listOfNotNull(
                poster,
                catalogLogo,
                if (movie?.marker != null) markerView else null
            )
        }
        return list
    }
}
