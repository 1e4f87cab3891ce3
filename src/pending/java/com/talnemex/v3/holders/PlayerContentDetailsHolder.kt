/*
 * Shows a details panel under the player that matches the kind of content on screen: movie,
 * series, channel, event, match, news or an offline notice. renderContent reads each screen state.
 * For each content kind, a private ContentHolder pairs one inflated layout and its view holder
 * with a render function and the exact content class it accepts. While successive states carry
 * content of the same class, the existing holder is bound again; a change of class clears the
 * container and inflates a new layout. The callbacks, dialogs holder and router passed in are only
 * forwarded to the per-kind view holders.
 */
package com.talnemex.v3.holders

import android.view.View
import android.view.ViewGroup
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.smartphone.R
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.contracts.PlayerScreen
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.content.stream.trailer.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import kotlin.reflect.KClass

/**
 * Owns the children of detailsContainer. Every new layout is inflated into it right after all
 * earlier views are removed, so at most one details layout is attached at a time. The handler
 * lambdas are not kept as properties; they are held through callbacks.
 */
class PlayerContentDetailsHolder(
    private val detailsContainer: ViewGroup,
    private val router: Router,
    addToBookmarks: () -> Unit,
    removeFromBookmarks: () -> Unit,
    onEpisodeClick: (ShortEpisodeItem) -> Unit,
    onEventClick: (ProgramEventItem) -> Unit,
    onReminderClick: (ProgramEventInfoItem) -> Unit,
    onTrailerClick: (TrailerItem) -> Unit,
    onMovieDownloadClick: (MovieDetailsItem) -> Unit,
    onPauseMovieDownloadClick: (MovieDetailsItem) -> Unit,
    onResumeMovieDownloadClick: (MovieDetailsItem) -> Unit,
    onDeleteMovieDownloadClick: (MovieDetailsItem) -> Unit,
    onRenewMovieDownloadClick: (MovieDetailsItem) -> Unit,
    onDownloadSeriesClick: (SeriesDetailsWithDownloads) -> Unit,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit,
    private val dialogsHolder: ScreenDialogsHolder
) {

    /**
     * Ties one content class to one view holder. The render function receives the holder, the
     * content cast to T and the watch availability. Holder has no bound, which lets the Offline
     * branch use a plain Any.
     */
    private class ContentHolder<T : PlayerScreen.Content<*>, Holder>(
        private val contentClass: KClass<T>,
        private val holder: Holder,
        private val renderContent: (Holder, T, WatchAvailabilityState) -> Unit
    ) {
        /**
         * Reached only through renderIfMatchType, after the check that the content's runtime class
         * equals contentClass, which is why the cast to T made there holds.
         */
        private fun renderContentInternal(content: T, watchAvailabilityState: WatchAvailabilityState) =
            renderContent(holder, content, watchAvailabilityState)

        // Renders only when the content is exactly of this holder's content class
        fun renderIfMatchType(content: PlayerScreen.Content<*>, watchAvailabilityState: WatchAvailabilityState) =
            (content::class == contentClass).let { it && content::class == contentClass }
                .also { match -> if (match) renderContentInternal(content as T, watchAvailabilityState) }
    }

    /**
     * Groups the sixteen handler lambdas so the factory lambdas in createContentHolder can pass
     * each view holder the subset it takes.
     */
    private class Callbacks(
        val addToBookmarks: () -> Unit,
        val removeFromBookmarks: () -> Unit,
        val onEpisodeClick: (ShortEpisodeItem) -> Unit,
        val onEventClick: (ProgramEventItem) -> Unit,
        val onReminderClick: (ProgramEventInfoItem) -> Unit,
        val onTrailerClick: (TrailerItem) -> Unit,
        val onMovieDownloadClick: (MovieDetailsItem) -> Unit,
        val onPauseMovieDownloadClick: (MovieDetailsItem) -> Unit,
        val onResumeMovieDownloadClick: (MovieDetailsItem) -> Unit,
        val onDeleteMovieDownloadClick: (MovieDetailsItem) -> Unit,
        val onRenewMovieDownloadClick: (MovieDetailsItem) -> Unit,
        val onDownloadSeriesClick: (SeriesDetailsWithDownloads) -> Unit,
        val goToProducts: () -> Unit,
        val goToRents: () -> Unit,
        val goToPurchases: () -> Unit,
        val goToSeasonsPurchaseOptions: () -> Unit
    )
    

    private val callbacks = Callbacks(
        addToBookmarks, removeFromBookmarks, onEpisodeClick, onEventClick, onReminderClick,
        onTrailerClick, onMovieDownloadClick, onPauseMovieDownloadClick, onResumeMovieDownloadClick,
        onDeleteMovieDownloadClick, onRenewMovieDownloadClick, onDownloadSeriesClick,
        goToProducts, goToRents, goToPurchases, goToSeasonsPurchaseOptions
    )

    /**
     * Picks the layout, bind function and view-holder factory for the content kind. Each branch
     * inflates at once through one of the generic overloads below, replacing whatever the
     * container held. Loading yields null and inflates nothing; renderContent deals with Loading
     * before it gets here.
     */
    private fun createContentHolder(content: PlayerScreen.Content<*>) = when (content) {

        /**
         * Offline is matched by equality rather than by type, so it is a single object. Its layout
         * has nothing to bind, so the render function does nothing and the holder is a bare Any.
         */
        PlayerScreen.Content.Offline -> createContentHolder<PlayerScreen.Content.Offline, Any>(
            R.layout.item_player_content_details_offline,
            { _, _, _ -> },
            { Any() }
        )

        is PlayerScreen.Content.Movie -> createContentHolder(
            R.layout.item_player_content_details_movie,
            { holder: PlayerMovieDetailsHolder, movie: PlayerScreen.Content.Movie, watchAvailability: WatchAvailabilityState ->
                holder.bind(movie, watchAvailability)
            },
            {
                // The movie holder is the only one given the five download-action handlers and the
                // dialogs holder. The other kinds receive smaller subsets of callbacks.
                PlayerMovieDetailsHolder(
                    it, callbacks.addToBookmarks, callbacks.removeFromBookmarks, callbacks.onTrailerClick,
                    callbacks.onMovieDownloadClick,
                    callbacks.onPauseMovieDownloadClick,
                    callbacks.onResumeMovieDownloadClick,
                    callbacks.onDeleteMovieDownloadClick,
                    callbacks.onRenewMovieDownloadClick,
                    callbacks.goToProducts, callbacks.goToRents, callbacks.goToPurchases, callbacks.goToSeasonsPurchaseOptions,
                    dialogsHolder,
                    router
                )
            }
        )

        is PlayerScreen.Content.Series -> createContentHolder(
            R.layout.item_player_content_details_series,
            { holder: PlayerSeriesDetailsHolder, series: PlayerScreen.Content.Series, watchAvailability: WatchAvailabilityState ->
                holder.bind(series, watchAvailability)
            },
            {
                PlayerSeriesDetailsHolder(
                    it, callbacks.onEpisodeClick, callbacks.onTrailerClick, callbacks.onDownloadSeriesClick,
                    callbacks.goToProducts, callbacks.goToRents, callbacks.goToPurchases, callbacks.goToSeasonsPurchaseOptions
                )
            }
        )

        is PlayerScreen.Content.Channel -> createContentHolder(
            R.layout.item_player_content_details_channel,
            { holder: PlayerChannelDetailsHolder, channel: PlayerScreen.Content.Channel, watchAvailability: WatchAvailabilityState ->
                holder.bind(channel, watchAvailability)
            },
            {
                PlayerChannelDetailsHolder(
                    it,
                    callbacks.addToBookmarks,
                    callbacks.removeFromBookmarks,
                    callbacks.goToProducts, callbacks.goToRents, callbacks.goToPurchases, callbacks.goToSeasonsPurchaseOptions,
                    callbacks.onEventClick
                )
            }
        )

        is PlayerScreen.Content.Event -> createContentHolder(
            R.layout.item_player_content_details_event,
            { holder: PlayerEventDetailsHolder, event: PlayerScreen.Content.Event, watchAvailability: WatchAvailabilityState ->
                holder.bind(event, watchAvailability)
            },
            {
                PlayerEventDetailsHolder(
                    it,
                    callbacks.onEventClick,
                    callbacks.onReminderClick,
                    callbacks.goToProducts, callbacks.goToRents, callbacks.goToPurchases, callbacks.goToSeasonsPurchaseOptions
                )
            }
        )

        is PlayerScreen.Content.Match -> createContentHolder(
            R.layout.item_player_content_details_match,
            { holder: PlayerMatchDetailsHolder, match: PlayerScreen.Content.Match, watchAvailability: WatchAvailabilityState ->
                holder.bind(match, watchAvailability)
            },
            {
                PlayerMatchDetailsHolder(
                    router,
                    it, callbacks.onReminderClick,
                    callbacks.goToProducts, callbacks.goToRents, callbacks.goToPurchases, callbacks.goToSeasonsPurchaseOptions
                )
            }
        )

        is PlayerScreen.Content.News -> createContentHolder(
            R.layout.item_player_content_details_news,
            { holder: PlayerNewsDetailsHolder, news: PlayerScreen.Content.News ->
                holder.bind(news)
            },
            { PlayerNewsDetailsHolder(it) }
        )

        is PlayerScreen.Content.Loading -> null
    }

    /**
     * Holder for the layout now attached to detailsContainer, or null when the container was
     * emptied by a null or Loading state.
     */
    private var currentHolder: ContentHolder<*, *>? = null

    fun renderContent(state: PlayerScreen.State) {
        val content = state.content
        // Null or Loading content tears the panel down: dialogs are hidden, views removed and the
        // holder dropped. Because of this, the next real content always inflates a fresh layout.
        if (content == null || content is PlayerScreen.Content.Loading) {
            dialogsHolder.hide()
            detailsContainer.removeAllViews()
            currentHolder = null
        } else {
            // renderIfMatchType both checks and binds, so a true result means the state is already
            // rendered into the existing layout. Example: Movie followed by Movie rebinds the same
            // PlayerMovieDetailsHolder without inflating. Movie followed by Series returns false,
            // so a series layout is inflated and then rendered.
            if (currentHolder == null || !currentHolder!!.renderIfMatchType(content, state.watchAvailability)) {
                currentHolder = createContentHolder(content)
                currentHolder?.renderIfMatchType(content, state.watchAvailability)
            }
        }
    }

    /**
     * Overload for kinds whose bind takes watch availability. T is reified, so T::class can be
     * stored as the exact class the holder later accepts. The result is never null here; the
     * nullable type only lets it share a type with the Loading branch of the when.
     */
    private inline fun <reified T : PlayerScreen.Content<*>, Holder> createContentHolder(
        layoutRes: Int,
        noinline renderContent: (Holder, T, WatchAvailabilityState) -> Unit,
        createViewHolder: (View) -> Holder
    ): ContentHolder<*, *>? {
        // Clearing first keeps the container to a single details layout. The view produced by
        // inflateAndAttach is then wrapped by createViewHolder.
        detailsContainer.removeAllViews()
        return ContentHolder(
            T::class,
            createViewHolder(detailsContainer.inflateAndAttach(layoutRes)),
            renderContent
        )
    }

    /**
     * Overload for bind functions without watch availability, used by News. The two-argument
     * renderer is wrapped in a three-argument lambda that discards the availability, so
     * ContentHolder keeps one render signature for every kind.
     */
    private inline fun <reified T : PlayerScreen.Content<*>, Holder> createContentHolder(
        layoutRes: Int,
        noinline renderContent: (Holder, T) -> Unit,
        createViewHolder: (View) -> Holder
    ): ContentHolder<*, *>? {
        // Same clearing as the other overload, so News content also replaces any earlier layout
        // rather than stacking beside it.
        detailsContainer.removeAllViews()
        return ContentHolder(
            T::class,
            createViewHolder(detailsContainer.inflateAndAttach(layoutRes)),
            { holder: Holder, content: T, _: WatchAvailabilityState ->
                renderContent(holder, content)
            }
        )
    }

}
