/*
 * Shows alert dialogs for particular failures: a missing resource, treated as a damaged install,
 * and API errors meaning the client is obsolete or sent an invalid parameter. Each method tests
 * its own condition and otherwise does nothing, so a caller can run all of them on one error.
 * Links opened from the dialogs come from the global base config.
 */
package com.talnemex.common.api.errors

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import com.talnemex.common.StringRes
import com.talnemex.common.configs.globalConfig
import com.talnemex.externallink.UrlContentHelper
import recovery.ApkRecovery

object ErrorMessagesHelper {
    fun showMessageIfApkCorrupted(activity: Activity, throwable: Throwable) {
        // Only Resources.NotFoundException triggers the dialog; every other throwable is ignored.
        if (throwable is Resources.NotFoundException) {
            // The dismiss listener runs ApkRecovery.reinstall however the dialog closes, whether
            // by cancel, by the download button or otherwise.
            Messenger.instance.alert(activity, 100)
                .setMessage(StringRes.apkCorruptedMessage)
                .setOnDismissListener { ApkRecovery.reinstall(activity) }
                .setNegativeButton(android.R.string.cancel, { _, _ -> })
                .setPositiveButton(StringRes.downloadApk, { dialog, _ ->
                    val baseConfig = globalConfig.baseConfig
                    // The download URL is the template with each {web_url} placeholder replaced by
                    // the main site base URL.
                    UrlContentHelper.openUrl(
                        activity,
                        baseConfig.apkDownloadUrlTemplate.replace("{web_url}", baseConfig.mainSiteBaseUrl)
                    )
                    dialog.dismiss()
                }).show()
        }
    }

    fun showMessageIfGeoRestriction(activity: Activity, error: ApiError) {
        if (error.hasStatus(403) && error.hasAnyError("service_unavailable_in_country", "restricted_by_geo", "restricted_by_ip")) {
            // Geo restrictions are recognised, but no message is shown for them.
        }
    }

    fun showMessageIfObsoleteClient(activity: Activity?, error: ApiError) {
        // This matches on error id alone, whatever the status.
        if (error.hasAnyError("obsolete_client", "outdated_api")) {
            // The dialog is not cancelable, so the Google Play button is the way out.
            Messenger.instance.alert(activity, 100)
                .setTitle(StringRes.obsoleteClientTitle)
                .setMessage(StringRes.obsoleteClientMessage)
                .setCancelable(false)
                .setPositiveButton(StringRes.openGooglePlay) { dialog, _ ->
                    val link = globalConfig.baseConfig.googlePlayLink
                    // With a null activity the dialog still dismisses, but no store page opens.
                    activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    dialog.dismiss()
                }
                .show()
        }
    }

    fun showMessageIfInvalidApiParameter(activity: Activity?, error: ApiError) {
        // This is the same condition as ApiError.isInvalidApiParameterError.
        if (error.hasStatus(400) && error.hasError("invalid_api_parameter")) {
            Messenger.instance.alert(activity, 0)
                .setTitle(StringRes.invalidApiParameterTitle)
                .setMessage(StringRes.invalidApiParameterMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}
