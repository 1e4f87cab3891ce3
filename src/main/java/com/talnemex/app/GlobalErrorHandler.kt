/*
 * Handles every error passed to the global handler in TasksSettings, once init has installed it:
 * each error is logged, composite errors are split and handled one by one, and qualifying ApiError
 * instances are passed to the last started activity. On that activity's UI thread a runnable tries
 * three reactions in a fixed order: an invalid-parameter alert, a non-cancelable update prompt,
 * then a geo-restriction page. It stops at the first one that applies.
 */
package com.talnemex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import by.a1.common.api.errors.ApiError
import com.talnemex.lib.R
import com.talnemex.mvp.tasks.TasksSettings
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.Log
import by.a1.common.api.errors.Messenger
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import rx.exceptions.CompositeException

object GlobalErrorHandler {
    fun init() {
        TasksSettings.globalErrorHandler = {
            handleError(it)
        }
    }

    private fun handleError(e: Throwable) {
        Log.e(this, e)
        // Each inner exception of a composite is logged and dispatched on its own, so an ApiError
        // nested inside one still gets its reaction; any other type is only logged.
        when (e) {
            is CompositeException -> e.exceptions.forEach { handleError(it) }
            is ApiError -> handleHttpError(e)
        }
    }

    private fun handleHttpError(error: ApiError) {
        // Errors with status 401 or 404 are skipped, and so are errors with no error list, because
        // every reaction below matches on error codes.
        if (!error.hasAnyStatus(401, 404) && error.errors != null) {
            val activity = LastStartedActivityLink.getActivity()
            // A finishing activity can no longer show a dialog or a page, so the error is dropped
            // here rather than queued.
            if (activity != null && !activity.isFinishing) {
                // The dialogs and pages are posted to the main thread because errors can be
                // reported from background work.
                activity.runOnUiThread(HandleHttpErrorRunnable(activity, error))
            }
        }
    }

    private fun showInvalidApiParameterMessage(activity: Activity, error: ApiError): Boolean {
        if (error.status == 400 &&
            error.hasError("invalid_api_parameter")
        ) {
            Messenger.getInstance()
                .alert(activity, 0)
                .setTitle(R.string.error)
                .setMessage(R.string.invalid_api_parameter_message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            // Returning true stops the chain in HandleHttpErrorRunnable, so the later checks are
            // not tried.
            return true
        }
        return false
    }

    private fun showObsoleteClientMessage(activity: Activity, error: ApiError): Boolean {
        // This matches on the error code alone, whatever the HTTP status.
        if (error.hasAnyError("obsolete_client", "outdated_api")) {
            Messenger.getInstance()
                .alert(activity, 100)
                .setTitle(R.string.obsolete_client_title)
                .setMessage(R.string.obsolete_client_message)
                .setCancelable(false)
                .setPositiveButton(R.string.google_play) { dialog, _ ->
                    val talnemexRussiaMarketLink = ConfigManager.config.googlePlayLink
                    // Opens the configured store link in whatever app handles ACTION_VIEW, then
                    // dismisses the dialog.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(talnemexRussiaMarketLink)
                    activity.startActivity(intent)
                    dialog.dismiss()
                }
                .show()
            return true
        }
        return false
    }

    private fun showGeoRestrictionMessage(activity: Activity, error: ApiError): Boolean {
        if (error.status == 403 && error.hasAnyError("service_unavailable_in_country", "restricted_by_geo", "restricted_by_ip")) {
            PageManager.getInstance().showPage(activity, Page.GEO_RESTRICT)
            return true
        }
        return false
    }

    private class HandleHttpErrorRunnable(val activity: Activity, val error: ApiError) : Runnable {
        override fun run() {
            // The || chain short-circuits: for a 400 carrying both invalid_api_parameter and
            // obsolete_client, only the invalid-parameter alert appears.
            showInvalidApiParameterMessage(activity, error)
                || showObsoleteClientMessage(activity, error)
                || showGeoRestrictionMessage(activity, error)
        }
    }
}
