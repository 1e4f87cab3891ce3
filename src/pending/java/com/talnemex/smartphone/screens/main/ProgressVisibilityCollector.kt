/*
 * Collects Booleans from a flow and sets the visibility of the activity's progress view from each
 * one.
 */
package com.talnemex.smartphone.screens.main

import android.view.View

private class ProgressVisibilityCollector(
    private val activity: MainActivity
) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = showProgress(value)

    private suspend fun showProgress(hideProgress: Boolean) {
        // The value means hide: true gives GONE and false gives VISIBLE.
        activity.binding.activityProgress.visibility = if (!hideProgress) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
