/*
 * Backs a channel details page: it feeds ObserveChannelDetailsState with the channel id and a
 * days-range flow, and wraps the result in a PageStateHandler. User actions on reminders,
 * favorites and age confirmation go to the managers taken from the Toothpick scope. Payment calls
 * are forwarded to subscribeHandler, through the interface delegation and also through explicit
 * overrides. All dependencies are resolved during construction; subscribeHandler can be passed in
 * instead of taken from the scope.
 */
package com.talnemex.common.content.channels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.content.base.IRelatedContextViewModel
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.users.AgeRestrictionManager
import com.talnemex.common.utils.FlowFactory

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ChannelDetailsViewModel(
    scope: Scope,
    val id: String,
    val autoplay: Boolean,
    override val relatedContentContext: RelatedContentContext?,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler,
    IWatchAvailabilityHandler,
    IRelatedContextViewModel {
    override val eventEulaAcceptanceRequired: MutableSharedFlow<SentenceWithLinks> = FlowFactory.eventFlow()
    override val eventEulaAccepted: MutableSharedFlow<Unit> = FlowFactory.eventFlow()

    private val observeChannelDetailsState = scope.getInstance<ObserveChannelDetailsState>()
    private val favoritesManager = scope.getInstance<FavoritesManager>()
    private val reminderManager = scope.getInstance<RemindersManagerInterface>()
    private val ageRestrictionManager: AgeRestrictionManager = scope.getInstance()

    /**
     * Starts as DaysRange.emptyDaysRange; the flow object itself is handed to the state observer,
     * so setting a new range later reaches that observation without rebuilding stateHandler.
     */
    val epgDaysFlow: MutableStateFlow<DaysRange> = MutableStateFlow(DaysRange.emptyDaysRange)
    /**
     * Property initializers run in declaration order, so epgDaysFlow and
     * observeChannelDetailsState must be declared above this line or they would still be null
     * here.
     */
    val stateHandler: PageStateHandler<ChannelDetailState> = PageStateHandler(observeChannelDetailsState(id, epgDaysFlow))

    /**
     * The choice uses hasReminder as stored in the given item, so a stale item can repeat the last
     * action; the work runs in viewModelScope and is cancelled when the ViewModel is cleared.
     */
    fun toggleReminder(event: ProgramEventItem) {
        viewModelScope.launch {
            val eventInfo = event.info
            if (event.info.hasReminder) reminderManager.deleteReminder(eventInfo) else reminderManager.addReminder(eventInfo)
        }
    }

    fun toggleBookmark(channelDetails: ChannelDetailsItem) {
        val identity = channelDetails.playableInfo.content.identity
        // A null isFavorite counts as not favorite, so null or false adds the channel with its
        // slug and only true removes it.
        if (channelDetails.isFavorite == true) favoritesManager.removeFromFavorites(identity) else favoritesManager.addToFavorites(identity, channelDetails.info.slug)
    }

    fun isPlayerReadyToWatch(): Boolean = observeChannelDetailsState.player.isReady()

    /**
     * This override and the ones below forward their arguments unchanged to subscribeHandler, the
     * same object that the interface delegation uses.
     */
    override fun resolvePaymentAction(purchasable: Purchasable, item: PromoCodeItem?, currentPage: Boolean) {
        subscribeHandler.resolvePaymentAction(purchasable, item, currentPage)
    }

    override fun resolvePaymentAction(purchasable: Purchasable, plan: PlanItem, item: PromoCodeItem?) {
        subscribeHandler.resolvePaymentAction(purchasable, plan, item)
    }

    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        method: PaymentMethodItem,
        item: PromoCodeItem?
    ) {
        subscribeHandler.resolvePaymentAction(purchasable, plan, method, item)
    }

    override fun pinCodeEntered() {
        subscribeHandler.pinCodeEntered()
    }

    override fun subscribeConfirmed() {
        subscribeHandler.subscribeConfirmed()
    }

    /**
     * Unlike the payment calls, this goes to the state observer and not to subscribeHandler.
     */
    override fun restartWatchAvailability() {
        observeChannelDetailsState.restartWatchAvailability()
    }

    /**
     * Returns silently if no content is loaded yet or the channel has no rating with a minimum
     * age; otherwise it records the confirmation under the channel id and that age.
     */
    override fun ageConfirmed() {
        val channel = stateHandler.content?.channelDetails ?: return
        val ratingItem = channel.playableInfo.ratingItem
        val age = ratingItem?.minimumAge ?: return
        ageRestrictionManager.markConfirmed(channel.id, age)
    }

    /**
     * Playback is stopped only while the player is not ready, but the stored confirmation is
     * cleared in every case.
     */
    override fun ageConfirmationDeclined() {
        if(!isPlayerReadyToWatch()) {
            observeChannelDetailsState.player.stopPlayback(null)
        }
        ageRestrictionManager.clearConfirmation()
    }
}
