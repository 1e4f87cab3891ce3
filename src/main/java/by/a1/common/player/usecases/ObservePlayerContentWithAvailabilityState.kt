/*
 * Turns the content chosen via setContent into a stream of ContentWithAvailabilityState that pairs
 * the loading status with whether the content may be watched. Each new content replaces the
 * previous pipeline. Its status updates are sent to analytics and copied into statusState. A
 * second branch derives watch availability from that status, and combine merges the two. Null
 * content yields a single loading state.
 */
package by.a1.common.player.usecases

import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.ObserveWatchAvailabilityState
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.toWatchAvailabilityParams
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.player.models.PlayerProgress
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.states.PlayerContentStatus.Ready
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.libapplication.ApplicationBase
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
    private var lastAnalyticsSlug: String? = null
    /**
     * One replayed value keeps the latest content readable through the content property. Two extra
     * buffer slots with DROP_OLDEST mean tryEmit never fails: older pending values are discarded
     * instead.
     */
    private val contentStateFlow = MutableSharedFlow<PlayerInitialContent?>(1, 2, BufferOverflow.DROP_OLDEST)
    private val statusState = MutableStateFlow<PlayerContentStatus?>(null)

    operator fun invoke() = contentStateFlow.flatMapLatest { content ->
        if (content != null) {
            // Clears the previous content's status so the availability branch starts from null
            // (AuthRequired or Loading) rather than stale data.
            statusState.tryEmit(null)
            // combine emits only after both branches have produced a value, then again on every
            // update of either.
            combine(
                observePlayerContent(content).onEach {
                    sendPageAnalyticsIfNeed(it)
                    // Feeds each status into the availability branch. Statuses with the same
                    // availability params are filtered out, so they do not restart its
                    // observation.
                    statusState.tryEmit(it)
                },
                statusState.distinctUntilChangedBy { status ->
                    status?.getPlayableInfo()?.toWatchAvailabilityParams()
                }.flatMapLatest(::observeWatchAvailabilityByPlayerContent),
            ) { status, state ->
                ContentWithAvailabilityState(
                    watchAvailability = state,
                    contentStatus = status,
                    playableContentInfo = status?.getPlayableInfo(),
                )
            }
        } else {
            flowOf(ContentWithAvailabilityState.createLoading())
        }
    }

    /**
     * Downloaded content is always ready. Otherwise, when auth is required, anything not marked
     * free is blocked. For example, an unauthorized user with the flag on and free = true reaches
     * observeWatchAvailability.
     */
    private fun observeWatchAvailabilityByPlayerContent(content: PlayerContentStatus?): Flow<WatchAvailabilityState> {
        val readyContent = content as? Ready<*>
        return flowOf(content).flatMapLatest {
            if (readyContent is Ready.Downloaded) {
                flowOf(WatchAvailabilityState.ReadyToWatch())
            } else {
                // Auth is required only when the user is unauthorized and the
                // check_auth_on_player_start resource is true.
                val isAuthRequired = !UserInfo.isAuthorized() && ApplicationBase.instance.resources.getBoolean(R.bool.check_auth_on_player_start)
                val playableInfo = readyContent?.item?.playableInfo

                when {
                    isAuthRequired && readyContent == null -> flowOf(WatchAvailabilityState.AuthRequired)
                    isAuthRequired && readyContent?.item == null -> flowOf(WatchAvailabilityState.AuthRequired)
                    isAuthRequired && playableInfo?.free != true -> flowOf(WatchAvailabilityState.AuthRequired)
                    // Without auth, content that has no playable info yet stays Loading.
                    playableInfo == null -> flowOf(WatchAvailabilityState.Loading)
                    else -> observeWatchAvailability(
                        params = playableInfo.toWatchAvailabilityParams(),
                    )
                }
            }
        }
    }

    fun setPlayerProgress(playerProgress: PlayerProgress?) {
        observePlayerContent.setPlayerProgress(playerProgress)
    }

    private fun sendPageAnalyticsIfNeed(content: PlayerContentStatus) {
        // Events are deduplicated and reported by id. Matches are compared by slug but report the
        // id when the slug is null.
        when (content) {
            is Ready.Channel -> checkIdsBeforeSend(content.item.info.slug) { AnalyticsManager.showChannel(content.item.info.slug) }
            is Ready.Movie -> checkIdsBeforeSend(content.item.info.slug) { AnalyticsManager.showMovie(content.item.info.slug) }
            is Ready.Event -> checkIdsBeforeSend(content.item.info.id) { AnalyticsManager.showCatchup(content.item.info.id) }
            is Ready.Series -> checkIdsBeforeSend(content.item.info.slug) { AnalyticsManager.showSeries(content.item.info.slug) }
            is Ready.Match -> checkIdsBeforeSend(content.item.info.slug) { AnalyticsManager.showMatch(content.item.info.slug ?: content.item.id) }
            is Ready.News -> checkIdsBeforeSend(content.item.info.slug) { AnalyticsManager.showNews(content.item.info.slug) }
            else -> Unit
        }
    }

    private fun checkIdsBeforeSend(slug: String?, send: (String?) -> Unit) {
        // Only the last reported key is remembered, so the sequence A, B, A sends three events
        // while A, A sends one. The key survives content changes.
        if (slug != lastAnalyticsSlug) {
            lastAnalyticsSlug = slug
            send(slug)
        }
    }

    /**
     * Because invoke uses flatMapLatest, a new value cancels the pipeline of the previous content.
     */
    fun setContent(content: PlayerInitialContent?) {
        contentStateFlow.tryEmit(content)
    }

    /**
     * Returns null until setContent has been called.
     */
    val content: PlayerInitialContent?
        get() = contentStateFlow.replayCache.firstOrNull()

    /**
     * Statuses other than Ready have no playable info.
     */
    private fun PlayerContentStatus.getPlayableInfo(): PlayableContentInfo? = (this as? Ready<*>)?.item?.playableInfo
}
