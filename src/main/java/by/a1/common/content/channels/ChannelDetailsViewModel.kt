/*
 * Backs the channel details screen: a PageStateHandler wraps the state stream that
 * ObserveChannelDetailsState builds from the channel id and the day range in epgDaysFlow, and UI
 * actions such as bookmark, reminder, age confirmation and pause go to managers taken from the
 * toothpick scope at construction. Subscription handling is delegated to subscribeHandler. A
 * coroutine started in init copies the web socket screen-sharing flag into a field that
 * screenSharingIsEnable reads.
 */
package by.a1.common.content.channels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.api.UserInfo
import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.IRelatedContextViewModel
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.reminders.RemindersManagerInterface
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.player.RelatedContentContext
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.users.AgeRestrictionManager
import by.a1.mediaplayer.controller.MediaPlayerFacade

import com.talnemex.kotlin.extensions.coroutine.eventFlow

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ChannelDetailsViewModel(
    scope: Scope,
    val id: String,
    val autoplay: Boolean,
    override val relatedContentContext: RelatedContentContext?,
    subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler, IWatchAvailabilityHandler,
    IRelatedContextViewModel {
    override val eventEulaAcceptanceRequired: MutableSharedFlow<SentenceWithLinks> = eventFlow()
    override val eventEulaAccepted: MutableSharedFlow<Unit> = eventFlow()

    private val observeChannelDetailsState: ObserveChannelDetailsState = scope.getInstance()
    private val favoritesManager: FavoritesManager = scope.getInstance()
    private val mediaPlayerFacade: MediaPlayerFacade = scope.getInstance()
    internal val reminderManager: RemindersManagerInterface = scope.getInstance()
    private val ageRestrictionManager: AgeRestrictionManager = scope.getInstance()

    /**
     * Starts empty, and the same flow is passed into observeChannelDetailsState, so setting a new
     * DaysRange here changes which days the state stream covers.
     */
    val epgDaysFlow = MutableStateFlow(DaysRange.emptyDaysRange)

    val stateHandler = PageStateHandler(
        content = observeChannelDetailsState(channelId = id, epgDaysFlow = epgDaysFlow)
    )

    /**
     * The explicit super call picks the IWatchAvailabilityHandler default rather than any
     * implementation from subscribeHandler.
     */
    override fun onEulaAccepted() {
        super<IWatchAvailabilityHandler>.onEulaAccepted()
    }

    override fun onEulaAcceptanceRequired(links: SentenceWithLinks) {
        super<IWatchAvailabilityHandler>.onEulaAcceptanceRequired(links)
    }

    /**
     * Written only by the collector in init, so it stays false until the first flag arrives.
     */
    private var screenSharingEnabled = false

    init {
        viewModelScope.launch {
            // The collector lives as long as viewModelScope and stops when the ViewModel is
            // cleared.
            WebSocketClient.screenSharingIsEnable().collectLatest { enable ->
                screenSharingEnabled = enable
            }
        }
    }

    /**
     * True only when the last received flag is true and the user is authorized; a true flag with a
     * logged-out user gives false.
     */
    fun screenSharingIsEnable(): Boolean {
        return screenSharingEnabled && UserInfo.isAuthorized()
    }

    fun toggleBookmark(channelDetails: ChannelDetailsItem) {
        // isFavorite is nullable, and null is treated like false, so an unknown state adds the
        // channel to favorites.
        if (channelDetails.isFavorite == true) {
            favoritesManager.removeFromFavorites(channelDetails.playableInfo.content.identity)
        } else {
            favoritesManager.addToFavorites(
                channelDetails.playableInfo.content.identity,
                channelDetails.info.slug
            )
        }
    }

    fun toggleReminder(
        event: ProgramEventItem
    ) {
        // The branch is chosen from hasReminder as it is in the passed event; the call runs in
        // viewModelScope and is cancelled if the ViewModel is cleared.
        viewModelScope.launch {
            if (event.info.hasReminder) {
                reminderManager.deleteReminder(event.info)
            } else {
                reminderManager.addReminder(event.info)
            }
        }
    }

    override fun ageConfirmed() {
        // Does nothing while content or details are not loaded yet; a rating with no minimum age
        // returns from ageConfirmed without confirming.
        stateHandler.content?.channelDetails?.let { details ->
            val minimumAge = details.playableInfo.ratingItem?.minimumAge ?: return
            ageRestrictionManager.confirmAgeByUser(details.id, minimumAge)
        }
    }

    override fun ageConfirmationDeclined() {
        ageRestrictionManager.declineAgeConfirmationByUser()
    }

    override fun restartWatchAvailability() {
        observeChannelDetailsState.restartWatchAvailability()
    }

    /**
     * Emits only when availability changes, so content updates that keep the same availability are
     * skipped.
     */
    fun observeWatchAvailabilityState(): Flow<WatchAvailabilityState> =
        stateHandler.contentFlow.map { it.availability }.distinctUntilChanged()

    fun pausePlaying() {
        mediaPlayerFacade.pause()
    }
}
