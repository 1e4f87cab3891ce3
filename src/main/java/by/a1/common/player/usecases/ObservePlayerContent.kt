/*
 * Picks the use case whose flow of PlayerContentStatus values feeds the player, based on how the
 * player was opened, and turns any failure of that flow into a final Offline or Error status.
 * Content identities are dispatched by content type, while highlight, trailer and downloaded items
 * each go to their own use case. One progress state flow is held per instance and handed to
 * channel and program-event flows. setPlayerProgress writes into it, so every flow from the same
 * instance sees the same progress.
 */
package by.a1.common.player.usecases

import by.a1.common.R
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.content.ContentType
import by.a1.common.player.models.PlayerProgress
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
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
    private val observePlayerContentTrailer: ObservePlayerContentTrailer,
) {

    /**
     * Starts as null and is shared by every flow this instance returns, so progress set while one
     * item plays is also seen by flows created for other items.
     */
    private val playerProgressStateFlow = MutableStateFlow<PlayerProgress?>(null)

    /**
     * The branch is chosen when invoke is called, not when the flow is collected, so an
     * unsupported type throws from this call itself and is never turned into an Error status by
     * the catch below.
     */
    operator fun invoke(
        item: PlayerInitialContent,
    ): Flow<PlayerContentStatus> {
        return when (item) {
            is PlayerInitialContent.ByContentIdentity -> {
                when (item.identity.type) {
                    ContentType.MOVIES -> observeMovieContent(item.id)
                    ContentType.SERIES, ContentType.EPISODES -> observeSeriesContent(item.identity)
                    // Nulls are dropped, so channels receive progress only after setPlayerProgress
                    // has been given a non-null value.
                    ContentType.CHANNELS -> observeChannelContent(
                        item.id,
                        playerProgressStateFlow.filterNotNull(),
                    )

                    // Program events get the raw state flow, so they see the initial null and any
                    // later reset to null.
                    ContentType.PROGRAM_EVENTS -> observeEventContent(
                        item.id,
                        playerProgressStateFlow,
                    )

                    ContentType.MATCH -> observeMatchContent(item.id)
                    ContentType.NEWS -> observeNewsContent(item.id)
                    ContentType.AUDIOSHOWS,
                    ContentType.AUDIOSHOW_PARTS,
                    -> observeAudioshowContent(item.identity)
                    // These types have no player use case here, and reaching them throws
                    // IllegalStateException.
                    ContentType.SMALL_BANNER,
                    ContentType.SEASONS,
                    ContentType.PEOPLE,
                    ContentType.TRAILER,
                    ContentType.HIGHLIGHT,
                    ContentType.ACTORS,
                    ContentType.RADIO_STATIONS,
                    ContentType.PAGES,
                    ContentType.UNKNOWN,
                    -> error("Not supported here")
                }
            }

            is PlayerInitialContent.Highlight -> observePlayerContentHighlight(
                item.matchId,
                item.highlightId,
            )

            is PlayerInitialContent.Trailer -> observePlayerContentTrailer(
                item.parentIdentity,
                item.trailerId,
            )

            is PlayerInitialContent.Downloaded -> observePlayerDownloadedContent(item.identity)
        }.catch { e ->
            val result = when (e) {
                is OfflineError -> PlayerContentStatus.Offline(item.identity)
                else -> {
                    // Application resources are read only when an error message has to be built.
                    val resources = ApplicationBase.instance.resources
                    // Maps known API errors to a user-readable message
                    val message = when (e) {
                        is ApiError -> {
                            // Checks run top to bottom and the first match wins: a 429 response
                            // maps to the too-many-tries text whatever error codes it carries, and
                            // 404 is used only when no listed error code matched.
                            val messageRes = when {
                                e.hasStatus(429) -> R.string.too_many_tries
                                e.hasError("invalid_code") || e.hasError("invalid_confirmation_code") ->
                                    R.string.invalid_confirmation_code
                                e.hasError("invalid_credentials") || e.hasError("invalid_username") ->
                                    R.string.invalid_username_or_password_error
                                e.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                e.hasError("invalid_password") -> R.string.invalid_password_error
                                e.hasError("not_confirmed") -> R.string.user_not_confirmed
                                e.hasError("invalid_api_parameter") || e.hasError("invalid_param") ->
                                    R.string.invalid_api_parameter_message
                                e.hasError("service_unavailable_in_country") ||
                                    e.hasError("restricted_by_geo") ||
                                    e.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                e.hasStatus(401) ||
                                    e.hasError("invalid_access_token") ||
                                    e.hasError("user_authentication_required") -> R.string.authorization_required
                                e.hasError("invalid_device_token") ||
                                    e.hasError("device_authentication_required") -> R.string.unknown_device
                                e.hasError("maximum_number_of_profiles_reached") ->
                                    R.string.error_maximum_profiles_number
                                e.hasError("cannot_delete_self") || e.hasError("cannot_delete_account_creator") ->
                                    R.string.cannot_delete_self_profile
                                e.hasStatus(404) -> R.string.not_found
                                else -> null
                            }
                            if (messageRes == null) {
                                // For example, an ApiError with status 500 and no listed error
                                // code yields the unknown-server-error text followed by " (http
                                // 500)".
                                resources.getString(R.string.unknown_server_error) + " (http " + e.status + ")"
                            } else {
                                resources.getString(messageRes)
                            }
                        }

                        is OfflineError -> resources.getString(R.string.no_internet_connection)
                        else -> resources.getString(R.string.unknown_server_error)
                    }
                    PlayerContentStatus.Error(
                        contentIdentity = item.identity,
                        errorMessage = message,
                    )
                }
            }
            // The mapped status is emitted as the last value and the flow then completes instead
            // of rethrowing; exceptions thrown by downstream collectors are not caught here.
            emit(result)
        }
    }

    /**
     * Passing null clears the progress: program-event flows receive the null, while channel flows
     * receive nothing for it.
     */
    fun setPlayerProgress(playerProgress: PlayerProgress?) {
        // On a MutableStateFlow tryEmit never suspends or fails; the value replaces the current
        // one, and collectors skip it if it equals the current value.
        playerProgressStateFlow.tryEmit(playerProgress)
    }
}
