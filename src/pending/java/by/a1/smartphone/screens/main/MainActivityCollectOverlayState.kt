package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

suspend inline fun MainActivity.collectOverlayState() {
    // Suspends until isGraphSet emits a matching value, then follows the overlay player state
    isGraphSet.first(graphSetPredicate())
    // A newer overlay state cancels handling of the previous one.
    overlayPlayerState.collectLatest(overlayStateCollector(this))
}
