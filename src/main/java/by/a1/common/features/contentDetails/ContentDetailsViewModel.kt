/*
 * Builds the state of a content details page and exposes handlers for downloads, favourites,
 * votes, subscriptions and age checks. loadPageFlow restarts whenever payment pendings or the
 * account flow emit. On each restart it picks a pipeline by contentIdentity.type and combines
 * details, watch availability and recommendations into a ScreenState, which PageStateHandler
 * consumes. Each branch also stores which restart function restartWatchAvailability should call,
 * so that call does nothing until a branch has run. ageConfirmed and the favourites slug lookup
 * read whatever content stateHandler currently holds.
 */
package by.a1.common.features.contentDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.audioshow.ObserveAudioshowDetails
import by.a1.common.content.base.RatingItem
import by.a1.common.content.contentDetails.ContentState
import by.a1.common.content.downloads.DownloadContentHandler
import by.a1.common.content.favorites.FavoriteContentHandler
import by.a1.common.content.movies.ObserveMovieDetails
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.accessability.ObserveWatchAvailabilityState
import by.a1.common.content.movies.GetRecommendedContentBlock
import by.a1.common.content.movies.MovieDetailsScreenState
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.content.series.SeriesDetailsScreenState
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.vod.ObserveVodExtraInfo
import by.a1.common.content.vod.VodExtraInfo
import by.a1.common.utils.LoadingOrContent
import by.a1.common.utils.wrapWithLoadingOrContent
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import by.a1.common.content.votes.VoteContentHandler
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.PaymentPendingsManager
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.player.RelatedContentContext
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.users.AgeRestrictionManager
import by.a1.common.utils.dialog.DialogUiState
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * Subscription calls are delegated to subscribeHandler, which defaults to the instance from the
 * scope; ScreenState must match the type produced for contentIdentity.type.
 */
abstract class ContentDetailsViewModel<ScreenState: ContentState>(
    scope: Scope,
    val contentIdentity: ContentIdentity,
    val autoplay: Boolean,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    subscribeHandler: SubscribeHandler = scope.getInstance(),
    val promoCodeItem: PromoCodeItem? = null,
    val loadSeriesWithEpisodes: Boolean = true
) : ViewModel(),
        ISubscribeHandler by subscribeHandler,
        IWatchAvailabilityHandler {
    /**
     * Becomes true only after ageConfirmed gets through all its null checks; nothing here resets
     * it.
     */
    var ageRestrictionWasConfirmed = false
    private val ageRestrictionManager = scope.getInstance<AgeRestrictionManager>()
    /**
     * Assigned inside the loadPageFlow branches, so it stays null until the page flow is collected
     * and a branch runs.
     */
    private var restartWatchAvailability: (() -> Unit)? = null
    override val eventEulaAcceptanceRequired = eventFlow<SentenceWithLinks>()
    override val eventEulaAccepted = eventFlow<Unit>()
    val dialogState = eventFlow<DialogUiState>()

    val downloadHandler =
        DownloadContentHandler(scope, viewModelScope, stubExceptionHandler)
    val favoriteHandler =
        FavoriteContentHandler(scope, viewModelScope, stubExceptionHandler, contentIdentity) {
            // Returns null while stateHandler has no content loaded yet.
            return@FavoriteContentHandler stateHandler.content?.item?.slug
        }
    val voteHandler = VoteContentHandler(scope, viewModelScope, stubExceptionHandler, contentIdentity)

    private val observeAvailability = scope.getInstance<ObserveWatchAvailabilityState>()

    private val getRecommendedContentBlock = scope.getInstance<GetRecommendedContentBlock>()

    /**
     * Builds a new flow on each call, so every restart of loadPageFlow requests recommendations
     * again.
     */
    private fun recommendationBlockFlow() = getRecommendedContentBlock(contentIdentity).wrapWithLoadingOrContent()

    /**
     * Fallback when movie info has no vodExtraInfo: no trailer, and extra videos stay in the
     * loading state.
     */
    private fun emptyVodExtraInfo() = VodExtraInfo(trailerStream = null, extraVideos = LoadingOrContent.Loading())

    /**
     * The emitted value is ignored; any emission from either source cancels the running pipeline
     * through flatMapLatest and reloads the whole page.
     */
    protected val loadPageFlow: Flow<ScreenState> = merge(
                PaymentPendingsManager.observePendings(),
                UserInfo.accountFlow
            ).flatMapLatest {
                when (contentIdentity.type) {
                    ContentType.MOVIES -> {
                        val observeMovies = scope.getInstance<ObserveMovieDetails>()
                        val moviesRepository = scope.getInstance<MoviesRepository>()
                        restartWatchAvailability = observeAvailability::restartWatchAvailability
                        // Details are fetched once per restart; combine emits nothing until each
                        // of its three flows has emitted at least once, then re-emits on any
                        // change.
                        flow { emit(moviesRepository.getMovieDetails(contentIdentity.id)) }.flatMapLatest { item ->
                            combine(
                                observeMovies.invoke(contentIdentity.id, promoCodeItem),
                                observeAvailability(item.watchAvailabilityParams),
                                recommendationBlockFlow(),
                            ) { info, availability, recommendations ->
                                MovieDetailsScreenState(
                                    item, info.vodExtraInfo ?: emptyVodExtraInfo(), info.watchedBefore,
                                    availability, recommendations,
                                )
                            }
                        }
                    }

                    ContentType.SERIES,
                    ContentType.EPISODES -> {
                        val seriesRepository = scope.getInstance<SeriesRepository>()
                        val observeVodExtraInfo = scope.getInstance<ObserveVodExtraInfo>()
                        restartWatchAvailability = observeAvailability::restartWatchAvailability
                        flow {
                            emit(
                                if (loadSeriesWithEpisodes) seriesRepository.getSeriesDetailsOrEpisodes(contentIdentity, true)!!
                                else seriesRepository.getSeriesDetailsWithoutEpisodes(contentIdentity)
                            )
                        }.flatMapLatest { item ->
                            combine(
                                observeVodExtraInfo(ContentIdentity.series(item.id), item.info, promoCodeItem),
                                observeAvailability(item.watchAvailabilityParams),
                                recommendationBlockFlow(),
                            ) { vodExtraInfo, availability, recommendations ->
                                SeriesDetailsScreenState(
                                    item, vodExtraInfo, item.episodes.any { it.watchedPercents > 0 },
                                    availability, recommendations,
                                )
                            }
                        }
                    }

                    ContentType.AUDIOSHOWS,
                    ContentType.AUDIOSHOW_PARTS -> {
                        val observeAudioshow = scope.getInstance<ObserveAudioshowDetails>()
                        // Audioshows restart availability through their own observer instead of
                        // observeAvailability.
                        restartWatchAvailability = observeAudioshow::restartWatchAvailability
                        observeAudioshow.invoke(contentIdentity)
                    }

                    else -> error("Unsupported page.")
                }.map {
                    // Because of type erasure, this cast is only checked against ContentState at
                    // runtime, so a mismatched subclass fails later, where the state is used as
                    // its concrete type.
                    it as ScreenState
                }.onEach { screenState ->
                    if (!stateHandler.state.value.hasContent()) {
                        // Download observation starts only while the state handler reports no
                        // content, so later emissions for the same page do not register it again.
                        downloadHandler.observeDownloadsWhenItemReady(screenState.item)
                    }
                }
            }

    fun screenSharingIsEnable() : Boolean {
        // Reads the current value once; later changes are not observed.
        return WebSocketClient.screenSharingIsEnable().value
    }

    fun showDialog(dialogState: DialogUiState) {
        viewModelScope.launch {
            // tryEmit does not suspend, and its result is ignored, so a rejected emission drops
            // the dialog silently.
            this@ContentDetailsViewModel.dialogState.tryEmit(dialogState)
        }
    }

    /**
     * Must stay below loadPageFlow: property initializers run in declaration order, and moving
     * this line above it would pass an uninitialized flow.
     */
    val stateHandler = PageStateHandler(loadPageFlow)

    override fun ageConfirmed() {
        // Each early return leaves both the manager and ageRestrictionWasConfirmed untouched when
        // content, rating or minimum age is missing.
        val playableInfo: PlayableContentInfo = stateHandler.content?.playableInfo ?: return
        val ratingItem: RatingItem = playableInfo.ratingItem ?: return
        val minimumAge = ratingItem.minimumAge ?: return
        // When the content has a parent, the confirmation is recorded under the parent id rather
        // than the content's own id.
        val contentId = playableInfo.content.parentId ?: playableInfo.content.id
        ageRestrictionManager.confirmAgeByUser(contentId, minimumAge)
        ageRestrictionWasConfirmed = true
    }

    override fun ageConfirmationDeclined() {
        ageRestrictionManager.declineAgeConfirmationByUser()
    }

    override fun restartWatchAvailability() {
        // Calls whichever function the most recently run branch stored; does nothing before the
        // first load.
        restartWatchAvailability?.invoke()
    }

    /**
     * Subclasses may override this; the base version returns the identity this page was opened
     * with.
     */
    open fun nextContentIdentity(): ContentIdentity {
        return contentIdentity
    }

}
