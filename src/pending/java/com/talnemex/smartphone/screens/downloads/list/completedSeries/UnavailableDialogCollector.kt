/*
 * Collects pairs of download item and content identity and shows the owner fragment's
 * unavailable-for-user dialog for each one. The dialog comes from owner, but the lifecycle comes
 * from fragment.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class UnavailableDialogCollector(
    val owner: DownloadsCompletedSeriesFragment,
    val flow: Flow<Pair<DownloadItem, ContentIdentity>>,
    val fragment: MvvmBaseFragment<*, *>,
    @Suppress("SameParameterValue") private val state: Lifecycle.State,
) {
    /**
     * flowWithLifecycle cancels collection when the lifecycle drops below state and restarts it on
     * return. This suspends the caller until the flow ends or the coroutine is cancelled.
     */
    suspend fun collect(): Unit =
        flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest { (item, identity) ->
            owner.showUnavailableForUserDialog(item, identity)
        }
}
