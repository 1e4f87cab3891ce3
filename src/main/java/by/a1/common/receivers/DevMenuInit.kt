/*
 * Declares a broadcast receiver whose onReceive ignores the context and intent it gets.
 */
package by.a1.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DevMenuInit: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
