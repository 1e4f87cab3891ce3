/*
 * Drives the horizontal row of related content in the player, which can hold episodes, live
 * channels, program events and movie posters, each with its own view holder and width. Clicks on
 * the first three ask the presenter to switch content, and a movie poster click opens movie
 * details through the router. Each update hands the list to the diff adapter. When the row was
 * empty or the current id changed, it also scrolls the current item toward the screen centre.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import by.a1.common.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.NoTransitionClick
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.leanback.R
import by.a1.deviceutils.DisplayUtils
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.items.ShortMoviePosterItem
import by.a1.common.content.base.WithContentIdentity
import com.talnemex.v3.navigation.Router

class PlayerRelatedContentHolder(
    val list: RecyclerView,
    private val presenter: () -> PlayerScreen.Presenter?,
    val router: Router
) {

    private val screenWidth =
        DisplayUtils.getDisplaySize(TvApplication.getInstance()).x
    private val itemWidth =
        list.context.resources.getDimensionPixelSize(R.dimen.item_preview_width)
    private val movieWidth =
        list.context.resources.getDimensionPixelSize(R.dimen.item_poster_width)

    /**
     * Scroll offset that centres one preview item. For example, a 1920 px screen, 400 px items and
     * 48 px start padding give (1920 - 400) / 2 - 48 = 712.
     */
    private val focusedItemOffset = (screenWidth - itemWidth) / 2 - list.paddingStart

    private val adapter = DiffAdapter.create {
        register<EpisodeInSeriesItem>(R.layout.item_series_details_episode) { view ->
            view.layoutParams.width = itemWidth
            SeriesDetailsEpisodeViewHolder(
                itemView = view,
                onItemClick = { presenter()?.setContent(it.identity) },
                onItemFocused = { presenter()?.showOrTickleControls() })
        }
        register<OnAirChannelItem>(R.layout.item_on_air_channel) { view ->
            view.layoutParams.width = itemWidth
            OnAirChannelViewHolder(
                itemView = view,
                transitedItemClickListener = NoTransitionClick { presenter()?.setContent(it.channel.identity) },
                onItemFocused = { presenter()?.onRelatedItemSelected(it) }
            )
        }
        register<ProgramEventItem>(R.layout.item_channel_details_event) { view ->
            view.layoutParams.width = itemWidth
            ChannelDetailsEventViewHolder(
                itemView = view,
                onItemFocused = { presenter()?.showOrTickleControls() },
                transitedItemClickListener = NoTransitionClick { presenter()?.setContent(it.identity) }
            )
        }
        // Movie posters use the poster width, while every other type uses the preview width.
        register<ShortMoviePosterItem>(R.layout.item_movie_poster) { view ->
            view.layoutParams.width = movieWidth
            MoviePosterViewHolder<ShortMoviePosterItem>(
                itemView = view,
                onItemFocused = { presenter()?.showOrTickleControls() },
                transitedItemClickListener = NoTransitionClick { router.showMovieDetails(it.id) }
            )
        }
    }

    private val layoutManager = LinearLayoutManagerAndroidTv.horizontal(
        list.context
    ).also { list.layoutManager = it }

    init {
        list.adapter = adapter
        list.itemAnimator = null
        list.addEndSpaceDecoration(
            spaceSize = list.resources.getDimensionPixelSize(R.dimen.grid_items_divider_size)
        )
    }

    /**
     * The id and emptiness from the previous update decide whether the next one repositions the
     * row.
     */
    private var lastContentId: String? = null
    /**
     * It starts true, so the first update always tries to scroll.
     */
    private var wasEmpty = true

    fun update(items: List<WithContentIdentity>, currentId: String?) {
        adapter.showItems(items)

        // Scroll to current item
        if (wasEmpty || currentId != lastContentId && currentId != null) {
            list.removeAllViews()
            val position = items.indexOfFirst { it.id == currentId }
            // Index 0 already sits at the start, and -1 means the id was not found, so neither
            // case scrolls.
            if (position > 0) {
                layoutManager.resetLastFocus(position)
                layoutManager.scrollToPositionWithOffset(position, focusedItemOffset)
            }
        }

        // An empty list makes the next update scroll again even if the id is unchanged.
        wasEmpty = items.isEmpty()
        lastContentId = currentId
    }

}
