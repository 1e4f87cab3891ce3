/*
 * Handles a broadcast that carries a URL or id and opens that content through UrlContentHelper.
 * The activity to show it in comes from LastStartedActivityLink, or else from the receiving
 * context if that context is an Activity.
 */
package com.talnemex.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class UrlContentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val isDefaultBrowser = intent?.getBooleanExtra("default_browser", false) ?: false
        // The "url" extra takes priority over "target". If both are missing, the value becomes an
        // empty string.
        val urlOrId = intent?.getStringExtra("url") ?: intent?.getStringExtra("target") ?: ""
        val activity = LastStartedActivityLink.getActivity() ?: context as? Activity
        // Nothing is shown if the value is blank or only whitespace, or if no activity was found.
        if (urlOrId.isNotBlank() && activity != null) {
            UrlContentHelper.showContentByUrl(
                activity,
                urlOrId,
                isDefaultBrowser,
                title = intent?.getStringExtra(Intent.EXTRA_TITLE)
            )
        }
    }
}
