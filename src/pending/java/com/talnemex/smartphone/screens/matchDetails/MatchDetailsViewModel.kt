/*
 * Backs a match details screen by exposing the player content state for one match, which starts as
 * Loading and is then updated from ObservePlayerContentMatch while a page load runs. tryLoadPage
 * starts one collection job and replaces any running one, and cancelPageLoad stops it. Adding and
 * deleting reminders run the RemindersManager calls on the IO dispatcher and only log the result.
 * Subscription calls are forwarded to the injected SubscribeHandler.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.features.reminders.RemindersManager
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.common.player.usecases.ObservePlayerContentMatch
import com.talnemex.common.utils.mutableStateFlowOf
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import toothpick.Scope

/**
 * When no SubscribeHandler is passed, the one from the scope is used, and every ISubscribeHandler
 * call on this view model is delegated to it.
 */
class MatchDetailsViewModel(
    scope: Scope,
    val matchId: String,
    private val contentId: String?,
    private val isLive: Boolean,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null)
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    private val remindersManager: RemindersManager = scope.getInstance(RemindersManager::class.java, null)
    private val observePlayerContentMatch: ObservePlayerContentMatch =
        scope.getInstance(ObservePlayerContentMatch::class.java, null)

    private val mutablePlayerState: MutableStateFlow<PlayerContentState> =
        mutableStateFlowOf(PlayerContentState.Loading(ContentIdentity.match(matchId)))

    val playerState: MutableStateFlow<PlayerContentState>
        get() = mutablePlayerState
    fun addReminder(event: ProgramEventInfoItem) {
        viewModelScope.launch {
            // The reminder call runs on the IO dispatcher, and its result is used only for the
            // debug log.
            val result = withContext(Dispatchers.IO) {
                remindersManager.addReminder(event)
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(Log.tag, "Add reminder result {$result}, event: $event")
            }
        }
    }
    fun deleteReminder(event: ProgramEventInfoItem) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                remindersManager.deleteReminder(event)
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(Log.tag, "Delete reminder result {$result}, event: $event")
            }
        }
    }
    private var pageLoadJob: Job? = null
    fun cancelPageLoad() {
        // Clearing the reference after cancelling leaves no job behind, so a later tryLoadPage
        // starts from nothing.
        if (pageLoadJob?.isActive == true) pageLoadJob?.cancel()
        pageLoadJob = null
    }
    fun tryLoadPage() {
        if (pageLoadJob?.isActive == true) pageLoadJob?.cancel()
        // The upstream flow runs on IO, while the state assignment runs in viewModelScope's
        // context, and collectLatest drops the work for an older emission when a newer one
        // arrives.
        pageLoadJob = viewModelScope.launch {
               observePlayerContentMatch.observe(matchId)
                   .flowOn(Dispatchers.IO)
                   .collectLatest {
                       mutablePlayerState.value = it
                   }
        }
    }

}
