/*
 * Binds a watched-movie entry into a card view. The constructor looks up the child views once and
 * gives the base class a click handler that unwraps the movie preview from the entry. Each call to
 * bind copies the title, images, favorite flag, marker, banner and watch progress into those
 * views.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.lzyzsd.circleprogress.DonutProgress
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class WatchedMovieViewHolder(itemView: View, onItemClick: (ShortMoviePreviewItem) -> Unit) : TypedViewHolder<WatchedItem.Movie>(
    itemView, { onItemClick(it.item) }) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val poster = itemView.findViewById<BaseImageView>(R.id.poster)
    private val bookmark = itemView.findViewById<ImageView>(R.id.bookmarkIcon)
    private val root = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)
    private val catalogLogo = itemView.findViewById<BaseImageView>(R.id.catalogLogo)
    private val markerView = itemView.findViewById<TextView>(R.id.marker)

    private val progressView = itemView.findViewById<DonutProgress>(R.id.watchProgress)

    init {
        // Created only for its effect on itemView; the instance is not kept.
        CardFocusHelper(itemView)
    }

    override fun bind(item: WatchedItem.Movie) {

        title.text = item.item.name
        poster.setImageEntity(item.item.poster)
        // The bookmark icon is hidden unless the movie is a favorite.
        bookmark.setInvisible(!item.item.favorite)
        // Links the banner to this card's focus; the delete variant does not do this.
        itemView.setScreenBackgroundWhenFocused(item.item.banner)
        catalogLogo.setImageEntity(item.item.catalogLogo)
        item.item.marker.bind(markerView)
        // DonutProgress defaults to a maximum of 100, so a value of 40 fills 40% of the ring.
        progressView.progress = item.progressPercents
    }
}
