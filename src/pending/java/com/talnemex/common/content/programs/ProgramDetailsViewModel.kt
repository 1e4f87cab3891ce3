/*
 * ProgramDetailsViewModel drives the program detail screen from the state flow that
 * ObserveProgramDetailsState gives for programEventId, wrapped in a PageStateHandler. If loading
 * fails with an ApiError, the screen is sent to the channel instead through channelToNavigate.
 * Clicks on an event icon either toggle a reminder for a future event or ask to open a catch-up
 * event. Age confirmation is stored against the loaded event's minimum age. Subscription calls are
 * delegated to the injected SubscribeHandler.
 */
package com.talnemex.common.content.programs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.base.IRelatedContextViewModel
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.users.AgeRestrictionManager
import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import toothpick.Scope
import java.text.SimpleDateFormat
import java.util.Locale

class ProgramDetailsViewModel(
    scope: Scope,
    val programEventId: String,
    val channelId: String? = null,
    val autoplay: Boolean = false,
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null)
) : ViewModel(),
    ISubscribeHandler by subscribeHandler,
    IWatchAvailabilityHandler,
    IRelatedContextViewModel {
    /**
     * Also used by restartWatchAvailability, which only forwards the call to it.
     */
    private val observeProgramDetailsState: ObserveProgramDetailsState =
        scope.getInstance(ObserveProgramDetailsState::class.java, null)
    private val ageRestrictionManager: AgeRestrictionManager =
        scope.getInstance(AgeRestrictionManager::class.java, null)
    private val reminderManager: RemindersManagerInterface =
        scope.getInstance(RemindersManagerInterface::class.java, null)

    override val eventEulaAcceptanceRequired: MutableSharedFlow<SentenceWithLinks> = FlowFactory.create()
    override val eventEulaAccepted: MutableSharedFlow<Unit> = FlowFactory.create()
    /**
     * Emits the id of a catch-up event chosen from the list.
     */
    val eventNavigateToEvent: MutableSharedFlow<String> = FlowFactory.create()
    /**
     * Emits the channel id to open when the program cannot be loaded; this is an empty string if
     * no channelId was given.
     */
    val channelToNavigate: MutableSharedFlow<String> = FlowFactory.create()

    /**
     * These formatters take the device locale when the view model is created, so a later locale
     * change is not picked up.
     */
    val eventDateFormat = SimpleDateFormat("E, d MMMM, H:mm", Locale.getDefault())
    val programDateFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
    val simpleTimeFormat = SimpleDateFormat("H:mm", Locale.getDefault())
    val programDateTimeFormat = SimpleDateFormat("d MMMM, H:mm", Locale.getDefault())

    // On an API error, navigate to the channel instead
    val stateHandler = PageStateHandler(observeProgramDetailsState(programEventId).catch {
        // Only ApiError is absorbed here; any other exception is rethrown to the PageStateHandler.
        // Once catch runs, the upstream flow has ended and no more state arrives.
        if (it is ApiError) {
            channelToNavigate.emit(channelId.orEmpty())
        } else {
            throw it
        }
    })

    override val relatedContentContext: Nothing? = null

    /**
     * The choice is based on the item's hasReminder value at click time. The work runs in
     * viewModelScope, so it is cancelled when the view model is cleared.
     */
    private fun toggleReminder(item: ProgramEventItem) {
        viewModelScope.launch {
            if (item.info.hasReminder) {
                reminderManager.deleteReminder(item.info)
            } else {
                reminderManager.addReminder(item.info)
            }
        }
    }

    override fun ageConfirmationDeclined() = ageRestrictionManager.clearConfirmation()

    /**
     * Does nothing until content has loaded, or when the event has no rating with a minimum age.
     * Otherwise it records the confirmation for that event id.
     */
    override fun ageConfirmed() {
        stateHandler.content?.let { content ->
            content.programEvent?.playableInfo?.ratingItem?.minimumAge?.let {
                ageRestrictionManager.markConfirmed(
                    id = content.programEvent.id,
                    age = it.toInt()
                )
            }
        }
    }

    override fun restartWatchAvailability() {
        observeProgramDetailsState.restartWatchAvailability()
    }

    /**
     * The future check comes first. A past event that is not CATCHUP is ignored.
     */
    fun onEventIconClick(event: ProgramEventItem) {
        if (event.isFuture) {
            toggleReminder(event)
        } else if (event.type == EventType.CATCHUP) {
            eventNavigateToEvent.tryEmit(event.id)
        }
    }
}
