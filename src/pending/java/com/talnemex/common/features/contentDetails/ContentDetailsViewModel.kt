/*
 * Base view model for a content details screen, generic over the screen state type. A reload
 * trigger from the player controller restarts a details flow picked by the content's type, and
 * that flow feeds the page state handler. The most recent details observer also supplies the
 * callback that restartWatchAvailability runs. Subscription calls are delegated to the injected
 * subscribe handler, and download, favorite and vote handlers share the view model's coroutine
 * scope.
 */
package com.talnemex.common.features.contentDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.audioshow.ObserveAudioshowDetails
import com.talnemex.common.content.contentDetails.ContentState
import com.talnemex.common.content.downloads.DownloadContentHandler
import com.talnemex.common.content.favorites.FavoriteContentHandler
import com.talnemex.common.content.movies.ObserveMovieDetails
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.series.ObserveSeriesDetails
import com.talnemex.common.content.votes.VoteContentHandler
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.users.AgeRestrictionManager
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * flatMapLatest is an experimental coroutines API, so the class opts in.
 */
@OptIn(ExperimentalCoroutinesApi::class)
abstract class ContentDetailsViewModel<ScreenState : ContentState>(
    scope: Scope,
    val contentIdentity: ContentIdentity,
    val autoplay: Boolean,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(),
    player: PlayerController = scope.getInstance(),
    val promoCodeItem: PromoCodeItem? = null
) : ViewModel(), ISubscribeHandler by subscribeHandler, IWatchAvailabilityHandler {

    /**
     * Holds the restart function of whichever details observer was chosen last. It stays null
     * until the details flow first runs, and until then restartWatchAvailability does nothing.
     */
    private var restartCallback: (() -> Unit)? = null
    private val playerController = player
    private val ageRestrictionManager: AgeRestrictionManager =
        scope.getInstance(AgeRestrictionManager::class.java)

    /**
     * Event flows that implement the watch-availability handler's EULA events.
     */
    override val eventEulaAcceptanceRequired = FlowFactory.createEventFlow<SentenceWithLinks>()

    override val eventEulaAccepted = FlowFactory.createEventFlow<Unit>()

    /**
     * Each handler is given the injection scope, viewModelScope and a stub exception handler, so
     * its work is cancelled together with the view model.
     */
    val downloadContentHandler = DownloadContentHandler(
        scope = scope,
        coroutineScope = viewModelScope,
        exceptionHandler = stubExceptionHandler()
    )

    /**
     * The slug is read lazily from the current page content, so it is null until content has
     * loaded.
     */
    val favoriteContentHandler = FavoriteContentHandler(
        scope = scope,
        coroutineScope = viewModelScope,
        exceptionHandler = stubExceptionHandler(),
        identity = contentIdentity,
        contentSlug = { stateHandler.content?.item?.slug }
    )

    val voteContentHandler = VoteContentHandler(
        scope = scope,
        coroutineScope = viewModelScope,
        exceptionHandler = stubExceptionHandler(),
        identity = contentIdentity,
    )

    // Reloads the details flow matching the content type on every emission of the player controller
    private val screenStateFlow: Flow<ScreenState> = playerController.observeReloadTrigger().flatMapLatest {
        // Each emission of the reload trigger re-resolves the observer by type, and flatMapLatest
        // cancels the previous details flow. For example, a trigger on an EPISODES item resolves
        // ObserveSeriesDetails again, replaces restartCallback, and drops the old series flow.
        when (contentIdentity.type) {
            ContentType.AUDIOSHOWS,
            ContentType.AUDIOSHOW_PARTS -> {
                // Audioshow observers take the whole identity, but the movie observer takes only
                // the id plus the optional promo code.
                val audioshowDetails = scope.getInstance(ObserveAudioshowDetails::class.java)
                restartCallback = audioshowDetails::restartWatchAvailability
                audioshowDetails(contentIdentity)
            }

            ContentType.MOVIES -> {
                val movieDetails = scope.getInstance(ObserveMovieDetails::class.java)
                restartCallback = movieDetails::restartWatchAvailability
                movieDetails(contentIdentity.id, promoCodeItem)
            }

            ContentType.SERIES,
            ContentType.EPISODES -> {
                val seriesDetails = scope.getInstance(ObserveSeriesDetails::class.java)
                restartCallback = seriesDetails::restartWatchAvailability
                seriesDetails(contentIdentity, promoCodeItem)
            }
            else -> error("Unsupported page.")
        }.map {
            // Each observer returns its own ContentState subtype, which the subclass must match
            // through ScreenState. A mismatch fails here at runtime.
            @Suppress("UNCHECKED_CAST")
            it as ScreenState
        }.onEach {
            // Download observation starts only while the page has no content yet, so later
            // emissions of the same flow don't register it again.
            if (!stateHandler.stateFlow.value.hasContent()) {
                downloadContentHandler.observeDownloadsWhenItemReady(it.item)
            }
        }
    }

    /**
     * The page state collects the details flow defined above.
     */
    val stateHandler = PageStateHandler(screenStateFlow)

    /**
     * Open so that subclasses can report a different identity than the one the screen was opened
     * with.
     */
    open val identity: ContentIdentity
        get() = contentIdentity

    /**
     * The qualified super call runs IWatchAvailabilityHandler's own implementation.
     */
    override fun onEulaAcceptanceRequired(links: SentenceWithLinks) {
        super<IWatchAvailabilityHandler>.onEulaAcceptanceRequired(links)
    }

    override fun onEulaAccepted() {
        super<IWatchAvailabilityHandler>.onEulaAccepted()
    }

    /**
     * Declining clears any stored age confirmation.
     */
    override fun ageConfirmationDeclined() {
        ageRestrictionManager.clearConfirmation()
    }

    override fun ageConfirmed() {
        // Does nothing when no playable info is loaded or the rating has no minimum age. The
        // confirmation is stored under the parent's id when there is one, otherwise under the
        // item's own id.
        stateHandler.content?.playableInfo?.let {
            val minimumAge = it.ratingItem?.minimumAge ?: return
            val parentId = it.content.parentId ?: it.content.id
            ageRestrictionManager.markConfirmed(parentId, minimumAge)
        }
    }

    /**
     * Forwards to the restart function of the active details observer.
     */
    override fun restartWatchAvailability() {
        restartCallback?.invoke()
    }
}
