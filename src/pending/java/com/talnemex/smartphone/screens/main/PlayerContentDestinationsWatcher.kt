/*
 * Keeps the navigation back stack and the host fragment in step with the player overlay. Each
 * overlay state comes in through updateState, which opens, replaces or pops a content details
 * screen, caps the nav host's lifecycle while the player is expanded, and adds bottom padding near
 * the end of the expand animation. setCurrentContent and the destination listener record the
 * current screen and the content it shows. The listener and handleStateChange both read that
 * record and the last stored state.
 */
package com.talnemex.smartphone.screens.main

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.kotlin.extensions.view.getDimensionPixelSize
import com.talnemex.kotlin.extensions.view.updatePadding
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.channelDetails.ChannelDetailsScreenFragmentArgs
import com.talnemex.smartphone.screens.contentDetails.movies.MovieDetailsFragmentArgs
import com.talnemex.smartphone.screens.contentDetails.series.SeriesDetailsFragmentArgs
import com.talnemex.smartphone.screens.matchDetails.MatchDetailsFragmentArgs
import com.talnemex.smartphone.screens.news.NewsDetailsScreenFragmentArgs
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import extensions.bundleOf
import overlay.PlayerOverlayState

class PlayerContentDestinationsWatcher(
    private val activity: MainActivity,
    private val router: Router,
    private val minimizePlayer: () -> Unit,
) {
    companion object {
        /**
         * Destinations that show one piece of content; the listener leaves their recorded content
         * alone, and replacement navigation only pops back to one of these.
         */
        private val playerDestinationIds = listOf(
            R.id.channelDetailsScreenFragment,
            R.id.movieDetailsFragment,
            R.id.seasonDetailsFragment,
            R.id.matchDetailsFragment,
            R.id.eventDetailsFragment,
            R.id.newsDetailsScreenFragment
        )

        /**
         * Reads the content id from a destination's arguments; seasons fall back to the series id,
         * matches fall back to the event id, and any other destination gives null.
         */
        fun extractContentId(destinationId: Int, arguments: Bundle): String? = when (destinationId) {
            R.id.channelDetailsScreenFragment ->
                ChannelDetailsScreenFragmentArgs
                    .fromBundle(arguments)
                    .id

            R.id.movieDetailsFragment ->
                MovieDetailsFragmentArgs
                    .fromBundle(arguments)
                    .id

            R.id.seasonDetailsFragment ->
                SeriesDetailsFragmentArgs
                    .fromBundle(arguments)
                    .let { it.seasonId ?: it.seriesId }

            R.id.matchDetailsFragment ->
                MatchDetailsFragmentArgs
                    .fromBundle(arguments)
                    .let { it.id ?: it.eventId }

            R.id.eventDetailsFragment -> NewsDetailsScreenFragmentArgs.fromBundle(arguments).id

            R.id.newsDetailsScreenFragment -> NewsDetailsScreenFragmentArgs.fromBundle(arguments).id

            else -> null
        }
    }

    /**
     * Destination id plus the content it shows; it starts empty, so nothing counts as already on
     * screen until setCurrentContent fills it.
     */
    private var currentDestination: Pair<Int, List<ContentIdentity>> = R.id.miniGuideFragment to emptyList()
    /**
     * Padding applied once the expand animation finishes.
     */
    private val maxOffset = activity.getDimensionPixelSize(R.dimen.bottomBarHeight)
    /**
     * Last fraction applied, so the view is only re-padded when the fraction changes.
     */
    private var lastFraction = 0f
    private var state = PlayerOverlayState(
        minimizableState = MinimizableState.Hidden
    )

    init {
        // A non-content screen yields a null id, which differs from any non-null playing id, so an
        // expanded player is minimized there.
        router.navController.addOnDestinationChangedListener { controller, destination, arguments ->
            if (destination.id !in playerDestinationIds) {
                setCurrentContent(destination.id)
            }
            val id = arguments?.let { extractContentId(destination.id, it) }
            if (state.minimizableState is MinimizableState.Shown.Expanded && state.contentState?.identity?.id != id) {
                minimizePlayer.invoke()
            }
        }
    }

    /**
     * States outside this mapping give null, which makes navigateToContentDetails do nothing.
     */
    private fun idForContentState(state: PlayerContentState?): Int? = when (state) {
            is PlayerContentState.ChannelState.ChannelDetailsState -> R.id.channelDetailsScreenFragment
            is PlayerContentState.ChannelState.MovieLoaded -> R.id.movieDetailsFragment
            is PlayerContentState.ChannelState.SeriesLoaded -> R.id.seasonDetailsFragment
            is PlayerContentState.ChannelState.MatchLoaded -> R.id.matchDetailsFragment
            is PlayerContentState.ChannelState.EventDetailsState -> R.id.eventDetailsFragment
            is PlayerContentState.ChannelState.NewsLoaded -> R.id.newsDetailsScreenFragment
            else -> null
        }

    private fun findNavHostFragment(): NavHostFragment? {
        val manager = activity.supportFragmentManager
        // If there is no NavHostFragment, the visibility and padding updates are skipped.
        return manager.fragments.firstNotNullOfOrNull { it as? NavHostFragment }
    }

    private fun navigateToContentDetails(contentState: PlayerContentState?, fromId: Int? = null) {
        // Navigation only happens while the bottom bar is visible.
        if (router.bottomBarVisible.value) {
            val destination = idForContentState(contentState)
            if (destination != null && contentState != null) {
                // With a source destination, the back stack is popped to it before the new details
                // screen is pushed, so details screens don't pile up.
                val options = fromId?.let { backStackId ->
                    navOptions {
                        popUpTo(backStackId) {
                            c(true)
                        }
                    }
                }
                router.navController.navigate(destination, bundleOf("id" to contentState.identity.id), options)
            }
        }
    }

    private fun handleStateChange(oldState: PlayerOverlayState, newState: PlayerOverlayState) {
        val identity = newState.contentState?.identity
        // Nothing happens while the player is hidden or has no content identity.
        if (newState.minimizableState is MinimizableState.Shown && identity != null) {
            val (currentDestinationId, currentDestinationContent) = currentDestination
            val isExpandedNow = newState.minimizableState is MinimizableState.Shown.Expanded
            val wasExpanded = oldState.minimizableState is MinimizableState.Shown.Expanded
            when {
                // was expanded and still expanded, need to replace current content details
                isExpandedNow && wasExpanded -> {
                    if (!currentDestinationContent.contains(identity)) {
                        // The current destination is passed only if it is a content screen. For
                        // example, if channel A's details are open and channel B starts, the stack
                        // pops to A's screen before B's opens.
                        navigateToContentDetails(newState.contentState, currentDestinationId.takeIf { it in playerDestinationIds })
                    }
                }

                // was collapsed and expanded now, navigate to content details
                isExpandedNow && !wasExpanded -> {
                    if (!currentDestinationContent.contains(identity)) {
                        navigateToContentDetails(newState.contentState)
                    }
                }

                // was expanded and collapsed now, pop content details from backstack if it is content details
                !isExpandedNow && wasExpanded -> {
                    // Collapsing acts only when the state asks for it and the current screen shows
                    // the collapsed content.
                    if (newState.popOnCollapse) {
                        if (currentDestinationContent.contains(identity)) {
                            router.navController.U()
                        }
                    }
                }
            }
        }
    }

    private fun updateFragmentVisibility(newState: PlayerOverlayState) {
        val manager = activity.supportFragmentManager
        // The nav host is capped at STARTED only while expanded with hideDestination set; every
        // other state restores RESUMED.
        val hide = newState.minimizableState is MinimizableState.Shown.Expanded && newState.hideDestination
        val navHostFragment = findNavHostFragment()
        if (hide) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.d(Log.tag, "Hide current destination fragment because player is expanded")
            }
            navHostFragment?.let {
                manager.p()
                    .setMaxLifecycle(it, Lifecycle.State.STARTED)
                    .k()
            }
        } else {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.d(Log.tag, "Show current destination fragment because player is collapsing")
            }
            navHostFragment?.let {
                manager.p()
                    .setMaxLifecycle(it, Lifecycle.State.RESUMED)
                    .k()
            }
        }
    }

    fun updateState(newState: PlayerOverlayState) {
        val oldState = state
        // State is stored before navigating because the destination listener compares against it;
        // with the old content still stored, opening the new details screen could minimize the
        // player.
        state = newState
        handleStateChange(oldState, newState)
        updateFragmentVisibility(newState)
        updateViewPadding(newState)
    }

    /**
     * An empty list means the screen shows no player content, as the listener records for ordinary
     * screens.
     */
    fun setCurrentContent(destinationId: Int, content: List<ContentIdentity> = emptyList()) {
        currentDestination = destinationId to content
    }

    private fun updateViewPadding(newState: PlayerOverlayState) {
        val progress = (newState.minimizableState as? MinimizableState.Shown)?.animationProgress ?: 0f
        // Only the last fifth of the animation moves the padding. Progress 0.9 gives (0.9 − 0.8) /
        // 0.2 = 0.5, which is half the bottom bar height, and 1.0 gives the full height; 0.8 or
        // less, or a state that isn't shown, gives 0.
        val fraction = if (progress > 0.8f) (progress - 0.8f) / (1 - 0.8f) else 0f

        // update paddings only if fraction is changed
        if (lastFraction != fraction) {
            findNavHostFragment()?.view?.updatePadding(bottom = (maxOffset * fraction).toInt())
        }
        lastFraction = fraction
    }
}
