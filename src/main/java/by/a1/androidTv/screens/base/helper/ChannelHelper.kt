/*
 * Turns typed channel digits and switch requests into channel-change events, and drives a number
 * display. Requests written through requestChannelSwitch wait 700 ms of quiet and are dropped if
 * they repeat the last switched channel before reaching contentIdentityToSwitch. Digits arriving
 * on channelNumberInputEvent build up in currentNumber and are matched against shortChannelList
 * one second after the last accepted digit. All timers share one job slot, so a new display
 * restarts the countdown.
 */
package by.a1.androidTv.screens.base.helper

import by.a1.common.content.ContentIdentity
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.player.states.PlayerContentStatus
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull

object ChannelHelper {

    private const val CHANNEL_DEBOUNCE_DELAY = 700L
    private const val CHANNELS_SWITCHING_DELAY = 1000L
    /**
     * True during the one-second display that follows a channel becoming ready, so digits pressed
     * then are ignored.
     */
    internal var isChannelNumberInputBlocked = false
    internal var currentNumber: String = ""
    internal val shortChannelList: MutableList<ShortChannelItem> = mutableListOf()
    internal var lastSwitchedIdentity: ContentIdentity? = null
    /**
     * Lets each ready channel show its number once, not on every repeated status update.
     */
    private var channelIdThatWasShown: String? = null
    private var switchChannelJob: Job? = null
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob())

    val channelNumberInputEvent: MutableSharedFlow<Int> = eventFlow()

    val contentIdentityToSwitch: MutableSharedFlow<ContentIdentity> = eventFlow()

    val showChannelNumber: MutableSharedFlow<String> = eventFlow()

    private val _pendingChannelIdentity = stateFlow<ContentIdentity?>(null)

    /**
     * The filter against lastSwitchedIdentity drops a debounced request for the channel that is
     * already on, even one set by digit entry.
     */
    init {
        coroutineScope.launchIO {
            _pendingChannelIdentity
                .filterNotNull()
                .debounce(CHANNEL_DEBOUNCE_DELAY)
                .distinctUntilChanged()
                .filter { it != lastSwitchedIdentity }
                .collectLatest { identity ->
                    lastSwitchedIdentity = identity
                    identity?.let {
                        contentIdentityToSwitch.emit(identity)
                    }
                }
        }
    }

    /**
     * Only the value held after 700 ms without a new call is used, so fast zapping emits just the
     * final channel.
     */
    fun requestChannelSwitch(identity: ContentIdentity) {
        _pendingChannelIdentity.value = identity
    }

    /**
     * Only a ready channel whose id differs from the last one shown is handled. A channel without
     * a dvbPosition shows nothing.
     */
    fun showHideChannelNumberWithContentStatus(playerContentStatus: PlayerContentStatus?) {
        (playerContentStatus as? PlayerContentStatus.Ready.Channel)
            ?.takeIf { channelIdThatWasShown != it.contentIdentity.id }
            ?.let {
                channelIdThatWasShown = it.contentIdentity.id
                it.item?.info?.dvbPosition?.let { number ->
                    showHideChannelNumber(number.toString()) {
                        isChannelNumberInputBlocked = true
                        delay(CHANNELS_SWITCHING_DELAY)
                        currentNumber = ""
                        showChannelNumber.tryEmit(value = "")
                        isChannelNumberInputBlocked = false
                    }
                }
            }
    }

    private fun showHideChannelNumber(
        newChannelNumber: String,
        suspendOperation: suspend () -> Unit
    ) {
        // Cancelling the previous job means only the newest number and its countdown run. Each
        // digit therefore restarts the one-second wait.
        switchChannelJob?.cancel()
        switchChannelJob = coroutineScope.launchIO {
            showChannelNumber.tryEmit(value = newChannelNumber)
            suspendOperation()
        }
    }

    /**
     * Each call starts another collector in the shared scope and returns its Job. Presses less
     * than 200 ms apart keep only the last digit.
     */
    fun collectChannelNumberInputEvent() = coroutineScope.launchIO {
        channelNumberInputEvent
            .debounce(200)
            .filter { isChannelNumberInputBlocked.not() }
            .collectLatest { newChannelNumber ->
                if (shortChannelList.isNotEmpty() && currentNumber.length <= 3) {
                    if (currentNumber.isNotEmpty() || newChannelNumber != 0) {
                        currentNumber += newChannelNumber
                        showHideChannelNumber(currentNumber) {
                            delay(CHANNELS_SWITCHING_DELAY)
                            // For example, pressing 1 then 2 gives "12", and a second later the
                            // channel with dvbPosition 12 is looked up.
                            val identity = shortChannelList.find { item ->
                                item.dvbPosition == currentNumber.toInt()
                            }?.identity

                            // If no channel has this position, nothing is switched, but the typed
                            // number is still cleared. A switch is recorded as the last one, so a
                            // later request for the previous channel is not dropped as a repeat.
                            identity?.let {
                                lastSwitchedIdentity = it
                                // The pending value then equals lastSwitchedIdentity, so the
                                // debounced pipeline drops it. The direct tryEmit is the only
                                // emission.
                                _pendingChannelIdentity.value = it
                                contentIdentityToSwitch.tryEmit(it)
                            }
                            currentNumber = ""
                            showChannelNumber.tryEmit(value = "")
                        }
                    }
                }
            }
    }

    /**
     * Changes the list in place. An empty list turns digit entry off.
     */
    fun setDefaultChannelList(shortChannelListValue: List<ShortChannelItem>) {
        shortChannelList.clear()
        shortChannelList.addAll(shortChannelListValue)
    }
}
