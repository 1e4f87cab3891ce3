/*
 * For each Unit the flow emits, calls notifyIfWiFiUnavailable with the owner fragment's dialog
 * helper and resources. It collects only while the given fragment's lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.helpers.notifyIfWiFiUnavailable
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class WiFiUnavailableCollector(
    val owner: DownloadsCompletedSeriesFragment,
    val flow: Flow<Unit>,
    val fragment: MvvmBaseFragment<*, *>,
    @Suppress("SameParameterValue") private val state: Lifecycle.State,
) {
    /**
     * collectLatest cancels a still-running handler when a new emission arrives, so only the
     * newest one runs to completion.
     */
    suspend fun collect(): Unit =
        flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
            notifyIfWiFiUnavailable(owner.dialogHelper, owner.resources)
        }
}
