/*
 * Closed set of screen-sharing UI states, all singletons with no data.
 */
package com.talnemex.common.features.screensharing

sealed class ScreenSharingState {
    object EmptyState : ScreenSharingState()
    object ShowBottomSheet : ScreenSharingState()
    object TestShowText: ScreenSharingState()
}
