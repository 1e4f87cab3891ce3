/*
 * Forwards download items to the given fragment's click handler while this fragment's lifecycle is
 * at or above state.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment.collectWhenResumed4(flow: Flow<DownloadItem>, state: Lifecycle.State, fragment: DownloadsCompletedSeriesFragment) {
    // The lifecycle comes from the receiver, not from the fragment argument.
    flow.flowWithLifecycle(this.lifecycle, state).collectLatest { item ->
        fragment.handleDownloadItemClick(item)
    }
}
