/*
 * Collects the activity's overlay player state, passing each value to OverlayPlayerStateCollector.
 */
package by.a1.smartphone.screens.main

suspend fun collectOverlayPlayerState(activity: MainActivity) {
    activity.overlayPlayerState.collect(OverlayPlayerStateCollector(activity))
}
