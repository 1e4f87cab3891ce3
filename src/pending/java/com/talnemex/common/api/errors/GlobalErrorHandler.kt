/*
 * Registers a process-wide error sink with TasksSettings and turns API errors into dialogs on the
 * current activity. init must run before task errors can reach it. Composite exceptions are
 * unpacked recursively, and other error types are only logged.
 */
package com.talnemex.common.api.errors

import activities.CurrentActivityHolder
import com.talnemex.mvp.tasks.TasksSettings
import com.talnemex.utils.Log
import rx.exceptions.CompositeException

object GlobalErrorHandler {
    fun init() {
        TasksSettings.setErrorHandler(::handleError)
    }

    private fun handleError(e: Throwable) {
        Log.d(this, e)
        when (e) {
            is CompositeException -> e.exceptions.forEach { handleError(it) }
            is ApiError -> handleHttpError(e)
            else -> {
            }
        }
    }

    private fun handleHttpError(e: ApiError) {
        // Statuses 401 and 404, and errors with no parsed error set, show nothing.
        if (e.hasAnyStatus(401, 404) || e.errors == null) return

        val activity = CurrentActivityHolder.currentActivity
        if (activity != null && !activity.isFinishing) {
            activity.runOnUiThread {
                // Finishing is checked again on the UI thread because the activity can begin
                // finishing between posting and running.
                if (!activity.isFinishing) {
                    ErrorMessagesHelper.showMessageIfGeoRestriction(activity, e)
                    ErrorMessagesHelper.showMessageIfObsoleteClient(activity, e)
                    ErrorMessagesHelper.showMessageIfInvalidApiParameter(activity, e)
                }
            }
        }
    }
}
