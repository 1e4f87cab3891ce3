/*
 * Backs the program details screen. It exposes the program's state through PageStateHandler
 * wrappers, and on TV pairs it with the state of the program's channel. It turns user actions into
 * calls on injected managers or into one-shot navigation events. Its dependencies come from the
 * Toothpick scope while the object is built, and subscription calls are handed to
 * SubscribeHandler. Each handler calls observeProgramDetailsState on its own and so gets a
 * separate flow.
 */
package by.a1.common.content.programs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.api.errors.ApiError
import by.a1.common.content.base.IRelatedContextViewModel
import by.a1.common.content.channels.ObserveChannelDetailsState
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.reminders.RemindersManagerInterface
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.users.AgeRestrictionManager

import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.eventFlow

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import toothpick.Scope
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Every ISubscribeHandler member not overridden here is forwarded to subscribeHandler, which by
 * default is taken from the same scope.
 */
class ProgramDetailsViewModel(
    scope: Scope,
    val programEventId: String,
    val channelId: String? = null,
    val autoplay: Boolean = false,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
) : ViewModel(), ISubscribeHandler by subscribeHandler, IWatchAvailabilityHandler, IRelatedContextViewModel {
    override val eventEulaAcceptanceRequired: MutableSharedFlow<SentenceWithLinks> = eventFlow()
    override val eventEulaAccepted: MutableSharedFlow<Unit> = eventFlow()
    override val relatedContentContext = null
    private val reminderManager: RemindersManagerInterface = scope.getInstance(RemindersManagerInterface::class.java, null)
    private val ageRestrictionManager: AgeRestrictionManager = scope.getInstance(AgeRestrictionManager::class.java, null)

    /**
     * The patterns and the default locale are fixed when the object is built; in an English locale
     * eventDateFormat gives text such as "Mon, 5 March, 9:07".
     */
    val eventDateFormat = SimpleDateFormat("E, d MMMM, H:mm", Locale.getDefault())
    val programDateFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
    val simpleTimeFormat = SimpleDateFormat("H:mm", Locale.getDefault())
    val programDateTimeFormat = SimpleDateFormat("d MMMM, H:mm", Locale.getDefault())

    private val observeProgramDetailsState: ObserveProgramDetailsState =
        scope.getInstance(ObserveProgramDetailsState::class.java, null)

    val eventNavigateToEvent: MutableSharedFlow<String> = createSharedFlow()
    val channelToNavigate: MutableSharedFlow<String> = createSharedFlow()

    private val observeChannelDetailsState: ObserveChannelDetailsState =
        scope.getInstance(ObserveChannelDetailsState::class.java, null)
    /**
     * Passed to observeChannelDetailsState as the range of EPG days, starting from the empty
     * range.
     */
    private val epgDaysFlow: MutableStateFlow<DaysRange> = MutableStateFlow(DaysRange.emptyDaysRange)

    /**
     * Property initializers run in declaration order, so this must stay below
     * observeProgramDetailsState and channelToNavigate, or it would read them before they are set.
     */
    val stateHandler = PageStateHandler(
        content = observeProgramDetailsState(programEventId)
            .catch { error ->
                // On an API error fall back to the channel the program belongs to
                if (error is ApiError) {
                    // Only ApiError redirects. Any other error is rethrown, so the page state
                    // shows it. A null channelId is emitted via orEmpty().
                    channelToNavigate.emit(channelId.orEmpty())
                } else {
                    // Rethrowing lets PageStateHandler receive the non-API error instead of the
                    // flow quietly ending.
                    throw error
                }
            },
    )

    /**
     * flatMapLatest cancels the previous channel observation each time a new program state
     * arrives. It then watches the channel of the new program, so each emitted pair refers to one
     * program.
     */
    val tvStateHandler = PageStateHandler(
        content = observeProgramDetailsState(programEventId).flatMapLatest { programDetailsState ->
            val channelId = programDetailsState.programEvent.info.channelId
            observeChannelDetailsState(channelId, epgDaysFlow)
                .map { channelDetailsState ->
                    programDetailsState to channelDetailsState
                }
        },
    )

    /**
     * Only CATCHUP events emit the event id for navigation; every other type is ignored.
     */
    fun onEventIconClick(event: ProgramEventItem) {
        when (event.type) {
            EventType.CATCHUP -> {
                eventNavigateToEvent.tryEmit(event.id)
            }
            else -> Unit
        }
    }

    fun toggleReminder(event: ProgramEventItem) {
        // The add-or-delete choice reads hasReminder from the passed event.
        viewModelScope.launch {
            if (event.info.hasReminder) {
                reminderManager.deleteReminder(event.info)
            } else {
                reminderManager.addReminder(event.info)
            }
        }
    }

    override fun ageConfirmed() {
        // Does nothing until the event has loaded with a minimum age rating.
        stateHandler.content?.programEvent?.let { event ->
            val minimumAge = event.playableInfo?.ratingItem?.minimumAge ?: return
            // The confirmation is tied to this event's id and its rating's minimum age, for
            // example confirming 16+ for this one program.
            ageRestrictionManager.confirmAgeByUser(event.id, minimumAge)
        }
    }

    override fun ageConfirmationDeclined() {
        // Unlike ageConfirmed, this passes no event or age to the manager.
        ageRestrictionManager.declineAgeConfirmationByUser()
    }

    override fun restartWatchAvailability() {
        observeProgramDetailsState.restartWatchAvailability()
    }

    override fun onEulaAccepted() {
        // Uses the implementation from IWatchAvailabilityHandler, named explicitly through the
        // qualified super call.
        super<IWatchAvailabilityHandler>.onEulaAccepted()
    }

    override fun onEulaAcceptanceRequired(links: SentenceWithLinks) {
        super<IWatchAvailabilityHandler>.onEulaAcceptanceRequired(links)
    }
}
