/*
 * Pairs the player's current content with its watch availability and sends page analytics once per
 * page key. setInitialContent stores a content in a one-slot replay flow, and observeState
 * restarts its pipeline for each new one. The pipeline copies every content state from
 * observePlayerContent into playerContentState, which drives a second branch that queries
 * availability. Both branches are combined into ContentWithAvailability. onPlayerEvent forwards
 * progress events to the same content observer.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.player.states.ContentWithAvailability
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.EventProgressState
import id.AnalyticsTracker
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentWithAvailabilityState(
    private val observeWatchAvailability: ObserveWatchAvailabilityState,
    private val observePlayerContent: ObservePlayerContent,
) {
    /**
     * One replayed value plus one buffer slot with DROP_OLDEST means tryEmit never fails and the
     * newest content replaces any older one; getInitialContent reads this replay slot.
     */
    private val initialContentFlow =
        MutableSharedFlow<PlayerInitialContent>(1, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Carries each content state from the content branch of observeState to the availability
     * branch; null means no content has arrived for the current initial content.
     */
    private val playerContentState = MutableStateFlow<PlayerContentState?>(null)

    /**
     * Shared by all collectors and never cleared when a new initial content is set, so reopening
     * the page last tracked sends no new page event.
     */
    private var lastPageKey: String? = null

    // Runs the action only when the page key differs from the last one seen.
    private inline fun updateLastPageKey(key: String?, action: (String?) -> Unit) {
        if (key != lastPageKey) {
            lastPageKey = key
            action.invoke(key)
        }
    }

    private fun PlayerContentState.extractPlayableInfo(): PlayableContentInfo? {
        return (this as? PlayerContentState.ChannelState)?.content?.playableInfo
    }

    /**
     * Loading maps to ReadyToWatch, a channel state with playable info is observed through
     * observeWatchAvailability, and anything else, including null, maps to Unavailable.
     */
    private fun PlayerContentState?.observeAvailabilityOf(): Flow<WatchAvailabilityState> {
        val contentState = this as? PlayerContentState.ChannelState
        return flowOf(this).flatMapLatest {
            if (contentState is PlayerContentState.ChannelState.Loading) {
                flowOf(WatchAvailabilityState.ReadyToWatch())
            } else {
                contentState?.content?.playableInfo?.let {
                    observeWatchAvailability(it.toWatchAvailabilityParams())
                } ?: flowOf(
                    WatchAvailabilityState.Unavailable()
                )
            }
        }
    }

    /**
     * Events are keyed by id and matches by slug or id; the other tracked types use the slug, and
     * untracked states leave lastPageKey as it is.
     */
    private fun PlayerContentState.sendPageAnalytics() {
        when (this) {
            is PlayerContentState.ChannelState.ChannelDetailsState -> {
                updateLastPageKey(content.info.slug) { AnalyticsTracker.channelPage(content.info.slug) }
            }

            is PlayerContentState.ChannelState.MovieLoaded -> {
                updateLastPageKey(content.info.slug) { AnalyticsTracker.moviePage(content.info.slug) }
            }

            is PlayerContentState.ChannelState.EventDetailsState -> {
                updateLastPageKey(content.info.id) { AnalyticsTracker.eventPage(content.info.id) }
            }

            is PlayerContentState.ChannelState.SeriesLoaded -> {
                updateLastPageKey(content.info.slug) { AnalyticsTracker.seriesPage(content.info.slug) }
            }

            is PlayerContentState.ChannelState.MatchLoaded -> {
                updateLastPageKey(content.info.slug ?: content.id) {
                    // Both the dedupe key and the tracked value fall back to the content id
                    // when the slug is null.
                    AnalyticsTracker.matchPage(content.info.slug ?: content.id)
                }
            }

            is PlayerContentState.ChannelState.NewsLoaded -> {
                updateLastPageKey(content.info.slug) { AnalyticsTracker.newsPage(content.info.slug) }
            }

            else -> Unit
        }
    }

    /**
     * Null until setInitialContent has been called.
     */
    fun getInitialContent() = initialContentFlow.replayCache.firstOrNull()

    fun observeState(): Flow<ContentWithAvailability> {
        return initialContentFlow.flatMapLatest { content ->
            if (content != null) {
                // Clearing the old state lets the availability branch start from null, which
                // yields Unavailable, rather than keep the previous content's availability.
                playerContentState.tryEmit(null)

                // combine waits until both branches have emitted, then emits again on each new
                // value from either.
                combine(
                    observePlayerContent.observe(content)
                        .onEach {
                            it.sendPageAnalytics()
                            playerContentState.tryEmit(it)
                        },
                    playerContentState
                        .distinctUntilChangedBy { it?.extractPlayableInfo()?.toWatchAvailabilityParams() }
                        .flatMapLatest { it.observeAvailabilityOf() }
                ) { playerContent, state ->
                    ContentWithAvailability(state, playerContent, playerContent.extractPlayableInfo())
                }
            } else {
                flowOf(ContentWithAvailability.empty())
            }
        }
    }

    fun setInitialContent(content: PlayerInitialContent) {
        // Any running observeState pipeline is cancelled by flatMapLatest and rebuilt for this
        // content.
        initialContentFlow.tryEmit(content)
    }

    fun onPlayerEvent(event: EventProgressState) {
        observePlayerContent.setState(event)
    }
}
