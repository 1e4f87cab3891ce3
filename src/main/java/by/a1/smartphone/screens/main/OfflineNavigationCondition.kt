package by.a1.smartphone.screens.main

// isGraphSet only delays the first emission of the combined flow; it does not affect the result.
internal fun offlineNavigationCondition(
    isOffline: Boolean,
    isOverlayOpen: Boolean,
    isGraphSet: Boolean,
): Boolean = isOffline && !isOverlayOpen
