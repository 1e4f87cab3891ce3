/*
 * Keeps main navigation in step with the player overlay. A destination listener resets the
 * registered content for plain destinations and minimizes an expanded player that shows other
 * content. onPlayerOverlayStateChanged compares each new overlay state with the previous one to
 * open, replace or close the playing content's details page. It also limits the nav host fragment
 * to STARTED while a full-overlay player is expanded and adds bottom padding as the player nears
 * its collapsed position. registerCurrentDestinationWithContent supplies the destination and
 * content pair that these comparisons read.
 */
package by.a1.smartphone.screens.main

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.player.states.PlayerContentStatus
import by.a1.smartphone.R
import by.a1.smartphone.screens.channelDetails.ChannelDetailsFragmentArgs
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import by.a1.smartphone.screens.contentDetails.series.SeriesDetailsPageFragmentArgs
import by.a1.smartphone.screens.matchDetails.MatchDetailsFragmentArgs
import by.a1.smartphone.screens.news.NewsPageFragmentArgs
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.dimen
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

class PlayerContentDestinationsWatcher(
    private val activity: MainActivity,
    private val router: Router,
    private val minimizePlayer: () -> Unit
) {
    /**
     * Last padding factor, kept so unchanged values are not written to the view again.
     */
    private var lastPaginationProgress = 0f
    /**
     * Destination id and content last registered; it starts with the page loader and no content.
     */
    private var detailsDestinationIdToContent = R.id.destinationPageLoader to emptyList<ContentIdentity>()
    /**
     * The previous overlay state, needed to tell entering, staying in and leaving the expanded
     * state apart.
     */
    private var lastState = PlayerOverlayState(MinimizableState.Hidden)
    private val collapsedPlayerHeight =
        activity.dimen(by.a1.smartphone.R.dimen.available_height_for_collapsed_player)

    init {
        router.mainNavController.addOnDestinationChangedListener { _, destination, arguments ->
            val isContentDestination = CONTENT_DESTINATIONS.contains(destination.id)
            // Content destinations keep whatever was registered for them; other destinations reset
            // the pair to empty content, except while the player is expanded.
            if (!isContentDestination && lastState.minimizableState !is MinimizableState.Shown.Expanded) {
                registerCurrentDestinationWithContent(destination.id)
            }

            // Minimize the expanded player when navigating to a page of other content
            val contentId = arguments?.let { getContentIdFromDestinationArgs(destination.id, it) }
            // A destination without content has a null id, so while the player is expanded, any
            // such destination also counts as other content.
            val isOnDetailsPageWithOtherContent =
                lastState.minimizableState is MinimizableState.Shown.Expanded &&
                        lastState.playerContent?.contentIdentity?.id != contentId
            // The PIN destination is excluded, so the player stays expanded behind it.
            if (isOnDetailsPageWithOtherContent && destination.id != R.id.destinationPin) {
                minimizePlayer()
            }
        }
    }

    /**
     * @param destinationId destination id
     * @param content content shown on the destination, empty if the destination is not a details page
     */
    fun registerCurrentDestinationWithContent(destinationId: Int, content: List<ContentIdentity> = emptyList()) {
        detailsDestinationIdToContent = destinationId to content
    }

    fun onPlayerOverlayStateChanged(state: PlayerOverlayState) {
        val prevState = lastState
        lastState = state

        // Runs after lastState is updated, so the destination listener already sees the new state
        // during any navigation triggered here.
        updateMainDestinationPage(prevState, state)
        updateMainDestinationsLifecycle(state)
        updateMainDestinationPadding(state)
    }

    private fun updateMainDestinationPage(prevState: PlayerOverlayState, state: PlayerOverlayState) {
        val contentIdentity = state.playerContent?.contentIdentity

        // Check if player has content and is visible
        if (state.minimizableState !is MinimizableState.Shown || contentIdentity == null) {
            return
        }

        // Compares the playing content against what the current destination registered.
        val (contentDestinationId, detailsIds) = detailsDestinationIdToContent
        val isMovedToFullscreen = state.minimizableState is MinimizableState.Shown.Expanded
        val wasFullscreen = prevState.minimizableState is MinimizableState.Shown.Expanded

        when {
            isMovedToFullscreen && wasFullscreen -> {
                // Player is already fullscreen and the content changed,
                // open correct details page replacing the current details page
                if (contentIdentity !in detailsIds) {
                    val startId =
                        if (CONTENT_DESTINATIONS.contains(contentDestinationId)) contentDestinationId else null
                    navigateToContentDetails(state.playerContent, popUpToId = startId)
                }
            }

            isMovedToFullscreen && !wasFullscreen -> {
                // Player is maximized and the content changed,
                // open correct details page
                if (contentIdentity !in detailsIds) {
                    // When expanding series content while the current page registered an episode,
                    // the current page is kept and no series page is opened.
                    val isTransitionToSeriesDetails = contentIdentity.type == ContentType.SERIES &&
                            detailsIds.firstOrNull { it.type == ContentType.EPISODES } != null
                    if (!isTransitionToSeriesDetails) {
                        navigateToContentDetails(state.playerContent)
                    }
                }
            }

            !isMovedToFullscreen && wasFullscreen -> {
                // Player is closing and user is on details page of playing content,
                // go back because it's not correct page anymore.
                val canCloseDetailsPage = state.isPlayerEmbedded && contentIdentity in detailsIds
                if (canCloseDetailsPage) {
                    router.back()
                }
            }
        }
    }

    private fun navigateToContentDetails(playerContent: PlayerContentStatus?, popUpToId: Int? = null) {
        // Nothing is opened while the router reports the player as hidden.
        val isPlayerVisible = router.playerVisibility.value
        if (isPlayerVisible) {
            getContentDestinationByPlayerContent(playerContent)?.let { destinationId ->
                router.mainNavController.navigate(
                    destinationId,
                    bundleOf("id" to playerContent?.contentIdentity?.id),
                    popUpToId?.let { startId ->
                        navOptions { popUpTo(startId) { inclusive = true } }
                    },
                )
            }
        }
    }

    private fun getContentDestinationByPlayerContent(playerContent: PlayerContentStatus?): Int? {
        // Ready states map by their subclass; loading, unavailable, error and offline states fall
        // back to the content type; anything else gives null.
        return when (playerContent) {
            is PlayerContentStatus.Ready.Channel -> R.id.destinationChannelDetails
            is PlayerContentStatus.Ready.Movie -> R.id.destinationMovieDetailsPage
            is PlayerContentStatus.Ready.Series -> R.id.destinationSeriesDetailsPage
            is PlayerContentStatus.Ready.Match -> R.id.destinationMatchDetails
            is PlayerContentStatus.Ready.Event -> R.id.destinationProgramDetailsFragment
            is PlayerContentStatus.Ready.News -> R.id.destinationNewsPageFragment
            is PlayerContentStatus.Loading,
            is PlayerContentStatus.Unavailable,
            is PlayerContentStatus.Error,
            is PlayerContentStatus.Offline -> {
                destinationByIdentity(playerContent?.contentIdentity)
            }

            else -> null
        }
    }

    private fun destinationByIdentity(identity: ContentIdentity?): Int? {
        return when (identity?.type) {
            ContentType.CHANNELS -> R.id.destinationChannelDetails
            ContentType.MOVIES -> R.id.destinationMovieDetailsPage
            // Series and episodes share the series details page.
            ContentType.SERIES, ContentType.EPISODES -> R.id.destinationSeriesDetailsPage
            ContentType.MATCH -> R.id.destinationMatchDetails
            ContentType.PROGRAM_EVENTS -> R.id.destinationProgramDetailsFragment
            ContentType.NEWS -> R.id.destinationNewsPageFragment
            else -> null
        }
    }

    private fun updateMainDestinationPadding(state: PlayerOverlayState) {
        val progress = (state.minimizableState as? MinimizableState.Shown)?.animationProgress ?: 0f
        val newPaginationProgress = when {
            // Padding grows only over the last fifth of the animation. At progress 0.9 the factor
            // is about 0.5, giving half of collapsedPlayerHeight; at 0.8 or below it is 0.
            progress > 0.8f -> {
                // Align paddings to collapsed player position when at 80-100%
                (progress - 0.8f) / (1 - 0.8f)
            }

            else -> 0f
        }
        if (lastPaginationProgress != newPaginationProgress) {
            // Padding is written only when the factor changes.
            getNavHostFragment()?.view?.setSomePaddings(bottom = (collapsedPlayerHeight * newPaginationProgress).toInt())
        }
        lastPaginationProgress = newPaginationProgress
    }

    private fun getNavHostFragment(): NavHostFragment? {
        // Uses the first NavHostFragment among the activity's fragments.
        return activity.supportFragmentManager.fragments
            .filterIsInstance<NavHostFragment>()
            .firstOrNull()
    }

    private fun updateMainDestinationsLifecycle(state: PlayerOverlayState) {
        val fragmentManager = activity.supportFragmentManager
        // While a full-overlay player is expanded, the destinations below are capped at STARTED;
        // otherwise they may resume. commitNow applies the change before this method returns.
        val mustHidePlayerFragment = state.minimizableState is MinimizableState.Shown.Expanded && state.isFullOverlay
        val playerFragment = getNavHostFragment()
        if (mustHidePlayerFragment) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Hide current destination fragment because player is expanded")
            }
            playerFragment?.let {
                fragmentManager
                    .beginTransaction()
                    .setMaxLifecycle(playerFragment, Lifecycle.State.STARTED)
                    .commitNow()
            }
        } else {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Show current destination fragment because player is collapsing")
            }
            playerFragment?.let {
                fragmentManager
                    .beginTransaction()
                    .setMaxLifecycle(playerFragment, Lifecycle.State.RESUMED)
                    .commitNow()
            }
        }
    }

    companion object {
        /**
         * Used by the destination listener to tell details pages apart and to decide which page
         * may be popped when content is replaced.
         */
        private val CONTENT_DESTINATIONS: List<Int> = listOf(
            R.id.destinationChannelDetails,
            R.id.destinationMovieDetailsPage,
            R.id.destinationSeriesDetailsPage,
            R.id.destinationMatchDetails,
            R.id.destinationNewsPageFragment,
            R.id.destinationProgramDetailsFragment,
        )

        /**
         * Reads the content id from a destination's arguments, or returns null for other
         * destinations. Series pages prefer id over episodeId, and match pages prefer highlightId
         * over id.
         */
        fun getContentIdFromDestinationArgs(destinationId: Int, bundle: Bundle): String? {
            return when (destinationId) {
                R.id.destinationChannelDetails ->
                    ChannelDetailsFragmentArgs.fromBundle(bundle).id

                R.id.destinationMovieDetailsPage ->
                    MovieDetailsPageFragmentArgs.fromBundle(bundle).id

                R.id.destinationSeriesDetailsPage ->
                    SeriesDetailsPageFragmentArgs.fromBundle(bundle).let { args -> args.id ?: args.episodeId }

                R.id.destinationMatchDetails ->
                    MatchDetailsFragmentArgs.fromBundle(bundle).let { args -> args.highlightId ?: args.id }

                R.id.destinationNewsPageFragment ->
                    NewsPageFragmentArgs.fromBundle(bundle).id

                R.id.destinationProgramDetailsFragment ->
                    NewsPageFragmentArgs.fromBundle(bundle).id

                else -> null
            }
        }
    }
}
