/*
 * Routes initial player content to the observer flow for its kind and, for identity-based content,
 * for its content type. Any exception from that flow becomes a final offline or error state. Event
 * and channel observers receive this instance's shared state flow, which setState updates, so
 * progress pushed in from outside reaches whichever of those flows is being collected. Error text
 * is read from app resources only when a failure arrives.
 */
package com.talnemex.common.player.usecases

import appcontext.AppContextProvider
import com.talnemex.common.R
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.content.ContentType
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.EventProgressState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContent(
    private val observeMovieContent: ObservePlayerContentMovie,
    private val observeChannelContent: ObservePlayerContentChannel,
    private val observeEventContent: ObservePlayerContentEvent,
    private val observeMatchContent: ObservePlayerContentMatch,
    private val observeNewsContent: ObservePlayerContentNews,
    private val observeSeriesContent: ObservePlayerContentSeries,
    private val observeAudioshowContent: ObservePlayerContentAudioshow,
    private val observePlayerContentHighlight: ObservePlayerContentHighlight,
    private val observePlayerDownloadedContent: ObserveDownloadedContent,
    private val observePlayerContentTrailer: ObservePlayerContentTrailer
) {

    /**
     * Starts at null, so event and channel observers see no progress until setState is called. One
     * instance shares it across every flow it returns.
     */
    private val stateFlow = MutableStateFlow<EventProgressState?>(null)

    /**
     * The catch below only sees failures raised while the chosen flow is collected. It emits one
     * replacement state, and the flow then completes.
     */
    operator fun invoke(item: PlayerInitialContent): Flow<PlayerContentState> = when (item) {
        is PlayerInitialContent.ByContentIdentity -> {
            // Movies, news and matches are observed by id alone. Series, episodes, audioshows and
            // audioshow parts are observed by full identity.
            when (item.identity.type) {
                ContentType.MOVIES -> {
                    observeMovieContent.observe(item.id)
                }
                ContentType.PROGRAM_EVENTS -> {
                    observeEventContent(item.id, stateFlow)
                }
                ContentType.CHANNELS -> {
                    observeChannelContent.observePlayerContent(item.id, stateFlow)
                }
                ContentType.NEWS -> {
                    observeNewsContent.observe(item.id)
                }
                ContentType.EPISODES,
                ContentType.SERIES -> {
                    observeSeriesContent.observe(item.identity)
                }
                ContentType.AUDIOSHOWS,
                ContentType.AUDIOSHOW_PARTS -> {
                    observeAudioshowContent.observe(item.identity)
                }
                ContentType.MATCH -> {
                    observeMatchContent.observe(item.id)
                }
                // These types throw from the when itself while invoke runs, before the catch is
                // attached, so the caller gets the exception instead of an error state.
                ContentType.SEASONS,
                ContentType.HIGHLIGHT,
                ContentType.TRAILER,
                ContentType.ACTORS,
                ContentType.PAGES,
                ContentType.RADIO_STATIONS,
                ContentType.SMALL_BANNER,
                ContentType.UNKNOWN -> error("Not supported here")
            }
        }
        is PlayerInitialContent.Trailer -> {
            observePlayerContentTrailer.observe(item.parentIdentity, item.trailerId)
        }
        is PlayerInitialContent.Highlight -> {
            observePlayerContentHighlight.observe(item.matchId, item.highlightId)
        }
        is PlayerInitialContent.Downloaded -> {
            observePlayerDownloadedContent(item.identity)
        }
    }.catch { error ->
        // Any failure is turned into an offline or error state with a user-facing message
        emit(
            if (error is OfflineError) {
                // Offline failures yield a state with only the identity and no message text.
                PlayerContentState.Offline(item.identity)
            } else {
                // Despite its name, this holds Resources, read from the global app context at the
                // moment of failure.
                val context = AppContextProvider.getContext().resources
                PlayerContentState.Error(
                    item.identity,
                    (when (error) {
                        is ApiError -> (when {
                            // Branches are tried in order and the first match wins, so an ApiError
                            // that has status 401 and error invalid_code gets the invalid-code
                            // message, not the authentication one. If nothing matches, the
                            // unexpected-error text is followed by the status; for example, status
                            // 500 gives that text plus (http 500).
                            error.hasStatus(429) -> R.string.error_too_many_requests
                            error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> R.string.error_invalid_code
                            error.hasError("invalid_credentials") || error.hasError("invalid_username") -> R.string.error_invalid_username_or_password
                            error.hasError("username_already_in_use") -> R.string.error_username_already_in_use
                            error.hasError("invalid_password") -> R.string.error_invalid_password
                            error.hasError("not_confirmed") -> R.string.error_account_not_activated
                            error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> R.string.error_invalid_param
                            error.hasError("service_unavailable_in_country") || error.hasError("restricted_by_geo") || error.hasError("restricted_by_ip") -> R.string.error_service_unavailable
                            // A 401 status maps here only if no earlier branch already matched.
                            error.hasStatus(401) || error.hasError("invalid_access_token") || error.hasError("user_authentication_required") -> R.string.error_authentication_required
                            error.hasError("invalid_device_token") || error.hasError("device_authentication_required") -> R.string.error_device_not_registered
                            error.hasError("maximum_number_of_profiles_reached") -> R.string.error_max_profiles
                            error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") -> R.string.error_invalid_delete
                            // 404 is checked last, so any recognised error code on a 404 response
                            // takes precedence.
                            error.hasStatus(404) -> R.string.error_404

                            else -> null
                        })?.let { context.getString(it) }
                            ?: context.getString(R.string.error_unexpected_error) + " (http ${error.status})"
                        is OfflineError -> context.getString(R.string.error_absent_internet_connection)
                        else -> context.getString(R.string.error_unexpected_error)
                    })
                )
            }
        )
    }

    /**
     * Pushes progress into the shared state flow. Passing null resets it, and a value equal to the
     * current one is not re-emitted.
     */
    fun setState(state: EventProgressState?) {
        stateFlow.value = state
    }
}
