/*
 * Opens the player, flagged as from downloads, for each content identity the flow emits while this
 * fragment's lifecycle is at or above state.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.PlayerRequest
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment.collectWhenResumed6(flow: Flow<ContentIdentity>, state: Lifecycle.State, fragment: DownloadsCompletedSeriesFragment) {
    // Upstream collection is cancelled below state and restarted on return.
    flow.flowWithLifecycle(this.lifecycle, state).collectLatest { identity ->
        // Opens the player for the collected content; the second request argument keeps its default
        fragment.mainActivity?.router?.openPlayer(
            PlayerRequest(PlayerInitialContent.ByIdentity(identity), fromDownloads = true)
        )
    }
}
