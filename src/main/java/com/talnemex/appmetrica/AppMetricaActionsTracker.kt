/*
 * Turns an action broadcast into an AppMetrica event: extras nest as cat to (labl to val), and the
 * event is named by the act extra.
 */
package com.talnemex.appmetrica

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.utils.LogTv
import com.yandex.metrica.YandexMetrica

class AppMetricaActionsTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val category = mapOf(
            intent.getStringExtra("labl") to intent.getLongExtra("val", 0)
        )
        val action = mapOf(
            intent.getStringExtra("cat") to category
        )
        // Without an act extra nothing is logged or reported; a missing val becomes 0 and missing
        // strings become null keys.
        intent.getStringExtra("act")?.let { actName ->
            LogTv.debug("AppMetrica", "reportAction($actName, $action)")
            YandexMetrica.reportEvent(actName, action)
        }
    }
}
