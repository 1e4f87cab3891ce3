/*
 * Stores every incoming availability snapshot, then reacts further only for the content whose
 * playback failed. For that content it updates the unavailable flag and clears the playback error.
 * Once access turns ready again in the foreground, it restarts playback.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.connectivity.ForegroundHelper
import by.a1.common.content.accessability.WatchAvailabilityState
import kotlinx.coroutines.flow.update

/**
 * Collect: принимаем новый снапшот и записываем его в watchAvailabilityFlow
 */
internal suspend fun TvScreenViewModel.onAvailabilitySnapshot(snapshot: TvScreenViewModel.AvailabilitySnapshot) {
    watchAvailabilityFlow.value = snapshot

    // Snapshots for any other content only refresh watchAvailabilityFlow.
    if (snapshot.identity != failedIdentity) return

    val state = snapshot.state
    val isReady = state is WatchAvailabilityState.ReadyToWatch
    // недоступно: не готово к просмотру и не в процессе загрузки
    val isUnavailable = !isReady &&
        state !is WatchAvailabilityState.Loading &&
        state !is WatchAvailabilityState.LoadingBeforeAgeCheck
    // Loading states count as neither ready nor unavailable, so they also clear the unavailable
    // flag.
    _screenState.update {
        it.copy(
            isWatchUnavailable = isUnavailable,
            isPlaybackError = false,
        )
    }
    // restartOnUnlock stays set until a ReadyToWatch snapshot arrives while the app is in the
    // foreground.
    if (isUnavailable) {
        restartOnUnlock = true
    }
    // после снятия ограничения запускаем воспроизведение заново
    if (isReady && restartOnUnlock && ForegroundHelper.isAppInForeground()) {
        restartOnUnlock = false
        // A channel gets an EPG load request only when none is pending, so an existing one is
        // kept.
        if (snapshot.identity.isChannel && pendingEpgLoadRequest == null) {
            pendingEpgLoadRequest = PendingEpgLoadRequest(snapshot.identity.id, null, false, snapshot.identity)
        }
        playContent(snapshot.identity, true, false)
    }
}
