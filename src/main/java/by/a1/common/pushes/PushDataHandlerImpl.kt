/*
 * Turns push-notification data into an on-screen action for the current activity. handlePushData
 * reads a JSON action string, taken from a nested bundle when one is present, and parses it with
 * Gson into PushAction. If the action has a non-empty message, it is shown in a dialog; otherwise
 * the action runs straight away. doPushAction opens a deeplink or a browser URL and then clears
 * PushManager's pending push data. Failures while parsing or building the dialog are logged
 * instead of propagating.
 */
package by.a1.common.pushes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import by.a1.common.R
import by.a1.common.features.analytics.AnalyticsManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.norvolin.tv.push.v2.interfaces.PushDataHandler
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.talnemex.utils.LogTv
import java.io.Serializable

class PushDataHandlerImpl : PushDataHandler {
    override fun handlePushData(data: Bundle, activity: Activity) {
        // A finishing activity cannot host a dialog or start screens, so the push is ignored.
        if (!activity.isFinishing) {
            runCatching {
                // The nested key_push_data_bundle takes priority over a top-level action. If that
                // bundle exists but has no action, the payload is null, Gson yields null and
                // nothing happens.
                val action = (if (data.containsKey("key_push_data_bundle"))
                    data.getBundle("key_push_data_bundle")?.getString("action")
                else
                    data.getString("action")).let { jsonPayload ->
                    Gson().fromJson(jsonPayload, PushAction::class.java)
                }
                // With a message, the user decides through the dialog; without one, a parsed
                // action runs with no prompt.
                if (action != null && !action.message.isNullOrEmpty()) {
                    MaterialAlertDialogBuilder(activity).apply {
                        setMessage(action.message)
                        setTitle(R.string.app_name)
                        // Cancel and OK are offered only when both type and link are non-blank.
                        // Otherwise the dialog is just a notice with a single OK button that does
                        // nothing.
                        if (action.hasAction) {
                            setNegativeButton(android.R.string.cancel) { _, _ ->
                                PushManager.sendPushEvent("push_deeplink_cancelled", data)
                            }

                            setPositiveButton(activity.getString(android.R.string.ok)) { _, _ ->
                                PushManager.sendPushEvent("push_deeplink_opened", data)
                                doPushAction(activity, action)
                            }
                        } else {
                            setNegativeButton(activity.getString(android.R.string.ok), null)
                        }
                    }.create().show()
                } else if (action != null) {
                    doPushAction(activity, action)
                }
            }.onFailure {
                LogTv.e(it)
            }
        }
    }

    private fun doPushAction(activity: Activity, action: PushAction) {
        // A null or unknown type opens nothing, but pending data is still cleared below.
        when (action.type) {
            "deeplink" -> {
                val deeplink = Uri.parse(action.link)
                AnalyticsManager
                    .sendEventWithAppUri("Deeplink", "push", deeplink)
                activity.startActivity(Intent(Intent.ACTION_VIEW, deeplink))
            }
            "browser" -> ContextCompat.startActivity(activity, createBrowserIntent(action.link!!), null)
        }
        // Runs after every type, including unmatched ones.
        PushManager.setPendingPushData(null)
    }

    data class PushAction(
        val type: String?,
        val link: String?,
        val message: String?
    ) : Serializable {
        /**
         * Example: type "browser" with link "" gives false, so no Cancel/OK choice is offered.
         */
        val hasAction get() = !type.isNullOrBlank() && !link.isNullOrBlank()
    }

    private fun createBrowserIntent(sourceUrl: String): Intent =
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                if (sourceUrl.startsWith("http://") || sourceUrl.startsWith("https://"))
                    sourceUrl
                else
                    "http://$sourceUrl"
            )
        )
}
