package com.talnemex.v3.contracts

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.news.NewsDetailsItem
import by.a1.common.content.sport.items.MatchDetailsItem
import by.a1.common.features.downloads.DownloadQuality
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import com.talnemex.v3.navigation.Router

/**
 * The phone's player screen: the player, with the details of what plays below it, minimizable to
 * a small window over the pages.
 */
object PlayerScreen {
    interface View {
        val router: Router
        val playerView: Player.View
        val pinInputView: PinCodeValidator.View
        val searchWidgetView: SearchWidget.View

        fun renderState(state: State)
        fun showDownloadError(message: String)
        fun showDownloadQualitySelection(onQualitySelected: (DownloadQuality) -> Unit)
    }

    interface Presenter {
        fun close(): Boolean
        fun minimize(): Boolean
        fun switchToParent(): Boolean
        fun addShortcutToHomeScreen()
        fun addToFavorites()
        fun removeFromFavorites()
        fun playWithPinCheckIfNeeded()
        fun goToContentProducts()
        fun goToContentPurchases()
        fun goToSeasonsPurchaseOptions()
        fun goToContentRents()
        fun onPlayerDismissed()
        fun onEulaAccepted()
        fun onAdultCheckAccepted()
        fun onAdultCheckDeclined()
        fun onMinimized()
        fun onMaximized()
        fun onDownloadSeriesClick(item: SeriesDetailsWithDownloads)
        fun pauseMovieDownload(item: MovieDetailsItem)
        fun resumeMovieDownload(item: MovieDetailsItem)
        fun downloadMovie(item: MovieDetailsItem)
        fun deleteMovieDownload(item: MovieDetailsItem)
        fun renewMovieDownload(item: MovieDetailsItem)
        fun toggleReminder(event: ProgramEventInfoItem)
    }

    data class State(
        val content: Content<*>?,
        val screenStatus: ScreenStatus,
        val isPlayerIdle: Boolean,
        val watchAvailability: WatchAvailabilityState?,
        val playableContentInfo: PlayableContentInfo?,
        val canAddToHomeScreen: Boolean,
        val navigationButtonMode: NavigationButtonMode
    ) {
        companion object {
            /**
             * Nothing to show: the screen is hidden and its player idle.
             */
            val default = State(null, ScreenStatus.HIDDEN, true, null, null, false, NavigationButtonMode.CLOSE)
        }
    }

    enum class ScreenStatus {
        HIDDEN,
        MINIMIZED,
        NORMAL
    }

    /**
     * What the toolbar's navigation button does: minimize the player, step up from an event to
     * its channel, or close the screen.
     */
    enum class NavigationButtonMode {
        MINIMIZE,
        TO_PARENT,
        CLOSE
    }

    sealed class Content<out T>(val item: T) {
        data class Loading(val identity: ContentIdentity) : Content<ContentIdentity>(identity)
        object Offline : Content<Unit>(Unit)
        class Movie(
            item: MovieDetailsItem,
            val downloadState: DownloadState = DownloadState.Available
        ) : Content<MovieDetailsItem>(item)
        class Series(item: SeriesDetailsWithDownloads) : Content<SeriesDetailsWithDownloads>(item)
        class Channel(item: ChannelDetailsItem) : Content<ChannelDetailsItem>(item)
        class Event(item: EventDetailsItem) : Content<EventDetailsItem>(item)
        class Match(item: MatchDetailsItem) : Content<MatchDetailsItem>(item)
        class News(item: NewsDetailsItem) : Content<NewsDetailsItem>(item)
    }

    /**
     * A movie's download: none yet, running (its percent, or paused), done, or expired (renewable or not).
     */
    sealed class DownloadState {
        object Available : DownloadState()
        data class Active(val percent: Int, val paused: Boolean) : DownloadState()
        object Downloaded : DownloadState()
        data class Expired(val renewable: Boolean) : DownloadState()
    }
}
