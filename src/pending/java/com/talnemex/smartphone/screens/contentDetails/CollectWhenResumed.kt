/*
 * Ties the bottom panel's visibility to the player overlay state while the fragment is resumed.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import overlay.PlayerOverlayState

/**
 * While resumed, hides the bottom panel when the player is hidden or collapsed while expanded.
 */
private suspend fun VodContentDetailsFragment.collectWhenResumed(
    overlayState: Flow<PlayerOverlayState>,
    baseFragment: MvvmBaseFragment<*, *>,
) {
    // The flow is collected only while the lifecycle is at least RESUMED, and collectLatest drops
    // an unfinished update when a newer state arrives.
    overlayState
        .flowWithLifecycle(baseFragment.lifecycle, Lifecycle.State.RESUMED)
        .collectLatest { overlay ->
            val m = overlay.minimizableState
            // For example, a collapsed player with an expanded overlay hides the panel; collapsed
            // without expansion shows it.
            val hide = m is MinimizableState.Hidden
                    || (m is MinimizableState.Shown.Collapsed && overlay.isExpanded)
            binding.bottomPanel.setHidden(hide)
        }
}
