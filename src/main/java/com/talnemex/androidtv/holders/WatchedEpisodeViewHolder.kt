/*
 * Binds a watched-episode card. The click lambda handed to TypedViewHolder unwraps the
 * WatchedItem.Episode and gives its ShortEpisodeItem to onItemClick. bind fills in the series
 * name, episode label, poster, catalog logo, marker and watch progress. It also registers the
 * preview image as the screen background while the card has focus.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.lzyzsd.circleprogress.DonutProgress
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import by.a1.common.content.images.Image
import by.a1.common.content.series.items.ShortEpisodeItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class WatchedEpisodeViewHolder(
    itemView: View,
    onItemClick: (ShortEpisodeItem) -> Unit
) : TypedViewHolder<WatchedItem.Episode>(
    itemView,
    {
        /**
         * Callers receive the inner episode, not the watched wrapper with its progress.
         */
        onItemClick(it.item)
    }
) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val episodeNumber = itemView.findViewById<TextView>(R.id.episodeNumber)
    private val poster = itemView.findViewById<BaseImageView>(R.id.poster)
    private val root = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)
    private val catalogLogo = itemView.findViewById<BaseImageView>(R.id.catalogLogo)
    private val markerView = itemView.findViewById<TextView>(R.id.marker)
    private val progressView = itemView.findViewById<DonutProgress>(R.id.watchProgress)

    init {
        // Created once per holder, not per bind, so a recycled view keeps a single helper.
        CardFocusHelper(itemView)
    }

    override fun bind(item: WatchedItem.Episode) {
        title.text = item.item.seriesName
        episodeNumber.text = item.item.numberLabel(episodeNumber.context)
        poster.setImageEntity(item.item.previewUrl)
        // The same preview URL feeds both the poster and the focus background.
        itemView.setScreenBackgroundWhenFocused(Image.fromUrl(item.item.previewUrl))
        catalogLogo.setImageEntity(item.item.catalogLogoUrl)
        item.item.marker.bind(markerView)
        // The donut shows the progress percentage stored on the watched wrapper.
        progressView.setProgress(item.progressPercents)
    }
}
