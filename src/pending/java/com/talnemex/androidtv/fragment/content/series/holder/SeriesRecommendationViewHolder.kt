/*
 * Fills an episode recommendation card from an `EpisodeInSeriesItem`: its name, number, poster,
 * cover and marker, plus watch-progress indicators chosen from the item's progress value. It
 * reports focus with the bound position and clicks with the whole view model to
 * `itemClickListener`, if one is set.
 */
package com.talnemex.androidtv.fragment.content.series.holder

import cc.ItemSeriesRecommendationBinding
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.kotlin.extensions.view.isViewVisible
import com.talnemex.kotlin.extensions.view.setVisible
import by.a1.common.content.series.items.EpisodeInSeriesItem
import com.talnemex.v3.items.MarkerBinder
import ja.BaseViewHolder
import la.ItemViewModel

class SeriesRecommendationViewHolder(
    bindingLayout: ItemSeriesRecommendationBinding
) :
    BaseViewHolder<ItemViewModel<EpisodeInSeriesItem>>(bindingLayout) {
    private val binding = bindingLayout
    /**
     * Progress values from 1 to 99 show the partial bar; 100 shows the completed mark instead; 0
     * or anything outside 0..100 shows neither.
     */
    private val watchProgressRange = 1..99

    override fun bindViewModel(vm: ItemViewModel<EpisodeInSeriesItem>, position: Int) {
        // When the helper reports focus gained, focus is requested on the card view itself.
        CardFocusHelper(itemView, onFocusChanged = {
            if (it) {
                itemView.requestFocus()
            }
        })
        val item = vm.item
        // Each bind replaces the previous listener, so the reported position is always the one
        // from the most recent bind.
        itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                itemClickListener?.onItemFocused(position)
            }
        }
        binding.apply {

            title.text = item.episode.name
            episodeNumber.text = item.episode.getNumberText(episodeNumber.context)
            poster.setImageSource(item.episode.poster)
            thumbnail.setImageSource(item.episode.cover)
            item.episode.marker.let {
                MarkerBinder.bind(it, marker)
            }
            watchProgress.progress = item.watchProgress
            watchProgress.setVisible(item.watchProgress in watchProgressRange)
            watchCompleted.setVisible(item.watchProgress == 100)
            // This must run after both setVisible calls above; for example, progress 0 hides both
            // indicators and therefore the shadow, while 50 or 100 shows it.
            progressShadow.setVisible(watchProgress.isViewVisible() ||watchCompleted.isViewVisible())
        }

        binding.root.setOnClickListener {
            itemClickListener?.onItemClicked(vm)
        }
    }
}
