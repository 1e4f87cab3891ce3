/*
 * Shows one episode card on a series details screen: the name, number label, preview, catalog
 * logo, marker and watch progress. A CardFocusHelper created at construction passes focus gains to
 * onItemFocused with the item bound at that moment. Clicks go to onItemClick through the base
 * class. The progress views depend only on watchedPercents: a donut for partial viewing, a check
 * image for completion, and a shadow behind either one.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.lzyzsd.circleprogress.DonutProgress
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class SeriesDetailsEpisodeViewHolder(
    itemView: View,
    onItemClick: (EpisodeInSeriesItem) -> Unit,
    onItemFocused: (item: EpisodeInSeriesItem) -> Unit
) : TypedViewHolder<EpisodeInSeriesItem>(itemView, onItemClick) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val episodeNumber = itemView.findViewById<TextView>(R.id.episodeNumber)
    private val poster = itemView.findViewById<BaseImageView>(R.id.poster)
    private val root = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)
    private val catalogLogo = itemView.findViewById<BaseImageView>(R.id.catalogLogo)
    private val markerVew = itemView.findViewById<TextView>(R.id.marker)
    private val progressView = itemView.findViewById<DonutProgress>(R.id.watchProgress)
    private val watchCompleted = itemView.findViewById<ImageView>(R.id.watchCompleted)
    private val progressShadow = itemView.findViewById<View>(R.id.progressShadow)

    /**
     * The callback reads item when the event happens, so it reports the current episode and does
     * nothing while item is null.
     */
    init {
        @Suppress("LeakingThis")
        CardFocusHelper(itemView, onFocusChanged = {
            if (it) item?.let(onItemFocused)
        })
    }

    override fun bind(item: EpisodeInSeriesItem) {
        title.text = item.episode.name
        episodeNumber.text = item.episode.numberLabel(episodeNumber.context)
        poster.setImageEntity(item.episode.previewUrl)
        catalogLogo.setImageEntity(item.episode.catalogLogoUrl)

        item.episode.marker.bind(markerVew)

        // Example: 0 shows nothing, 45 shows the donut and the shadow, and 100 shows the check
        // image and the shadow without the donut.
        progressView.progress = item.watchedPercents
        progressView.visible = item.watchedPercents in watchProgressVisibleInterval
        watchCompleted.visible = item.watchedPercents == 100
        progressShadow.visible = progressView.visible || watchCompleted.visible
    }

    companion object {
        /**
         * Both bounds are inclusive, so 0 and 100 fall outside and get no donut.
         */
        private val watchProgressVisibleInterval = 1..99
    }
}
