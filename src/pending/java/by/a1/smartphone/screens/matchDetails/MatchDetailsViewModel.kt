package by.a1.smartphone.screens.matchDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.content.ContentIdentity
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.features.reminders.RemindersManager
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.usecases.ObservePlayerContentMatch
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class MatchDetailsViewModel(
    scope: Scope,
    val matchId: String,
    val highlightId: String?,
    val autoplay: Boolean,
    subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler {
    private val reminderManager: RemindersManager = scope.getInstance()
    private val getPlayerContent: ObservePlayerContentMatch = scope.getInstance()
    /**
     * Starts as Loading for this match, so observers have a state before the first emission.
     */
    val pageState: MutableStateFlow<PlayerContentStatus> =
        stateFlow(PlayerContentStatus.Loading(ContentIdentity.match(matchId)))

    private var loadPageJob: Job? = null

    fun tryLoadPage() {
        // Cancel the previous load first so only one collector writes pageState; two live jobs
        // could interleave values for the same match.
        loadPageJob?.run { if (isActive) cancel() }
        loadPageJob = viewModelScope.launch {
            // flowOn moves only the upstream to IO; collection and the pageState writes stay on
            // viewModelScope's main dispatcher.
            getPlayerContent(matchId)
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    pageState.value = it
                }
        }
    }

    fun stopPageLoading() {
        loadPageJob?.run { if (isActive) cancel() }
        // Cleared so a later stop has nothing to cancel; tryLoadPage can restart loading.
        loadPageJob = null
    }

    fun addReminder(event: ProgramEventInfoItem) {
        viewModelScope.launch {
            val isAdded =
                withContext(Dispatchers.IO) { reminderManager.addReminder(event) }
            // The check skips building the log string when no logger is active.
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Add reminder result {$isAdded}, event: $event")
            }
        }
    }

    fun deleteReminder(event: ProgramEventInfoItem) {
        viewModelScope.launch {
            val isDeleted =
                withContext(Dispatchers.IO) { reminderManager.deleteReminder(event) }
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Delete reminder result {$isDeleted}, event: $event")
            }
        }
    }
}
