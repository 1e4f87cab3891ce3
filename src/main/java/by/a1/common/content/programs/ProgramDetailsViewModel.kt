package by.a1.common.content.programs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.api.errors.ApiError
import by.a1.common.content.channels.ObserveChannelDetailsState
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.ui.pagestate.PageStateHandler

import com.talnemex.kotlin.extensions.coroutine.createSharedFlow

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

import toothpick.Scope

/**
 * Exposes program details for one event and forwards ISubscribeHandler calls to subscribeHandler,
 * which is taken from the scope unless passed in.
 */
class ProgramDetailsViewModel(
    scope: Scope,
    val programEventId: String,
    val channelId: String? = null,
    val autoplay: Boolean = false,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
) : ViewModel(), ISubscribeHandler by subscribeHandler {
    private val observeProgramDetailsState: ObserveProgramDetailsState =
        scope.getInstance(ObserveProgramDetailsState::class.java, null)

    val eventNavigateToEvent: MutableSharedFlow<String> = createSharedFlow()
    val channelToNavigate: MutableSharedFlow<String> = createSharedFlow()

    private val observeChannelDetailsState: ObserveChannelDetailsState =
        scope.getInstance(ObserveChannelDetailsState::class.java, null)
    /**
     * Starts as an empty days range. The flow itself is passed on, so later values reach the
     * channel observation.
     */
    private val epgDaysFlow: MutableStateFlow<DaysRange> = MutableStateFlow(DaysRange.emptyDaysRange)

    val stateHandler = PageStateHandler(
        content = observeProgramDetailsState(programEventId)
            .catch { error ->
                // On an API error fall back to the channel the program belongs to
                if (error is ApiError) {
                    // Only ApiError redirects. Any other error is swallowed and the flow
                    // completes. A null channelId is emitted via orEmpty().
                    channelToNavigate.emit(channelId.orEmpty())
                }
            },
    )

    /**
     * This has its own subscription to the program state. The channel comes from the loaded
     * program, not from the constructor's channelId. flatMapLatest drops the previous channel
     * observation when a new program state arrives.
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

    fun onEventIconClick(event: ProgramEventItem) {
        // Only CATCHUP events navigate; other types are ignored.
        when (event.type) {
            EventType.CATCHUP -> {
                // tryEmit never suspends. If the value cannot be buffered, it is dropped.
                eventNavigateToEvent.tryEmit(event.id)
            }
            else -> Unit
        }
    }
}
