/*
 * Merges overlay player state with bottom-bar visibility and passes each combined value to
 * bottomBarCollector.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.combine

suspend inline fun MainActivity.collectBottomBar() {
    // Nothing reaches the collector until both source flows have emitted at least once.
    combine(
        overlayPlayerState,
        mainViewModel.isBottomBarShownFlow(),
        bottomBarCombiner(),
    ).collect(bottomBarCollector(this))
}
