/*
 * Collects the radio view model's mini player state into a MiniRadioStateCollector for the
 * activity.
 */
package by.a1.smartphone.screens.main

internal suspend fun collectMiniPlayerState(activity: MainActivity) {
    val miniPlayerState =
        activity.radioStationViewModel.miniPlayerState
    val collector = MiniRadioStateCollector(activity)
    miniPlayerState.collect(collector)
}
