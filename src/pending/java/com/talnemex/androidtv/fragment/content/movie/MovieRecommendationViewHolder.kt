/*
 * Fills a movie recommendation card from the item in an ItemViewModel and forwards clicks on the
 * card to the holder's itemClickListener. All data comes from the ShortMovieItem; the view holder
 * keeps no state of its own between binds.
 */
package com.talnemex.androidtv.fragment.content.movie

import ac.BoolRes
import cc.MovieRecommendationBinding
import com.talnemex.androidtv.background.BackgroundHelper
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.kotlin.extensions.view.visibleIf
import com.talnemex.utils.DateFormatter
import com.talnemex.v3.items.MarkerBinder
import com.talnemex.v3.items.ShortMovieItem
import ja.BaseViewHolder
import la.ItemViewModel

class MovieRecommendationViewHolder(
    bindingLayout: MovieRecommendationBinding
) : BaseViewHolder<ItemViewModel<ShortMovieItem>>(bindingLayout) {

    private val binding = bindingLayout

    /**
     * A new CardFocusHelper is built on every bind and not kept; its callback asks for focus on
     * the item view whenever it reports that the card gained focus.
     */
    override fun bindViewModel(vm: ItemViewModel<ShortMovieItem>, position: Int) {
        CardFocusHelper(
            itemView = itemView,
            onFocusChanged = { focused ->
                if (focused) {
                    itemView.requestFocus()
                }
            }
        )
        with(vm.item) {
            binding.title.text = name
            // The is_ru boolean resource picks the subtitle source: when true the item's subtitle
            // text is shown, otherwise the formatted release date, or an empty string when
            // releaseDate is null.
            binding.subtitle.text = if (binding.subtitle.context.resources.getBoolean(BoolRes.is_ru)) {
                subtitle
            } else {
                releaseDate?.let { DateFormatter.format(it) }.orEmpty()
            }
            binding.poster.setImageSource(poster)
            binding.bookmarkIcon.visibleIf(isBookmarked)
            BackgroundHelper.setBackground(itemView, backgroundImage)
            binding.catalogLogo.setImageSource(logo)
            // The logo view is hidden whenever the item has no logo.
            binding.catalogLogo.visibleIf(logo != null)
            MarkerBinder.bind(marker, binding.marker)
        }
        // The listener is replaced on every bind, so a recycled view reports the view model it was
        // last bound to, not an earlier one.
        binding.root.setOnClickListener {
            itemClickListener?.onClick(vm)
        }
    }
}
