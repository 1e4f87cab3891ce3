package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.features.player.timer.TimerInfo

/**
 * Provides timer selection callback
 */
fun FullScreenPlayerViewModel.selectTimerAction(): (TimerInfo) -> Unit = { timer ->
    selectTimer(timer)
}
