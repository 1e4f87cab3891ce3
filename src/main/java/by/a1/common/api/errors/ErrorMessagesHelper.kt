/*
 * Shows alert dialogs through Messenger when an ApiError matches specific status and error-id
 * conditions. The obsolete-client dialog cannot be dismissed by the user. Its update button opens
 * the configured Google Play link with ACTION_VIEW. The geo-restriction check only evaluates its
 * condition. The ConfigUseCase is fetched from the Toothpick root scope only when the update
 * button is pressed.
 */
package by.a1.common.api.errors

import android.app.Activity
import android.content.Intent
import android.net.Uri
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

object ErrorMessagesHelper {

    /**
     * The lazy uses mode NONE, so it has no locking; the first access must not race across
     * threads.
     */
    private val configUseCase by lazy(LazyThreadSafetyMode.NONE) { KTP.openRootScope().getInstance<ConfigUseCase>() }

    // Only evaluates the geo restriction errors; no message is shown.
    fun showMessageIfGeoRestriction(activity: Activity, error: ApiError) {
        if (error.hasStatus(403)) {
            error.hasAnyError(
                "service_unavailable_in_country",
                "restricted_by_geo",
                "restricted_by_ip"
            )
        }
    }

    fun showMessageIfInvalidApiParameter(activity: Activity?, error: ApiError) {
        // The error id counts only together with status 400, the same test as
        // ApiError.isInvalidApiParameterError.
        if (error.hasStatus(400) && error.hasError("invalid_api_parameter")) {
            Messenger.getInstance().alert(activity, 0)
                .setTitle(R.string.invalid_api_parameter_title)
                .setMessage(R.string.invalid_api_parameter_message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    fun showMessageIfObsoleteClient(activity: Activity?, error: ApiError) {
        // Either id triggers the dialog, whatever the HTTP status.
        if (error.hasAnyError(
                "obsolete_client",
                "outdated_api"
            )) {
            Messenger.getInstance().alert(activity, 100)
                .setTitle(R.string.obsolete_client_title)
                .setMessage(R.string.obsolete_client_message)
                .setCancelable(false)
                .setPositiveButton(R.string.obsolete_client_update) { di, _ ->
                    val updateUrl = configUseCase.genericConfig.googlePlayLink
                    Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(updateUrl)
                        // With a null activity, nothing is launched, but the dialog is still
                        // dismissed below.
                        activity?.startActivity(this)

                    }
                    di.dismiss()
                }.show()
        }
    }
}
