/*
 * Closed set of screen-sharing UI states, each a data-free singleton, so holders can switch on
 * them exhaustively.
 */
package by.a1.common.features.screensharing

import androidx.compose.runtime.Stable

sealed class ScreenSharingState {

    @Stable
    object ShowBottomSheet : ScreenSharingState()

    @Stable
    object EmptyState : ScreenSharingState()

    @Stable
    object TestShowText : ScreenSharingState()
}
