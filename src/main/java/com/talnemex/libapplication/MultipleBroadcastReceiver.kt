package com.talnemex.libapplication

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands an intent, at once and in manifest order, to every receiver of this package that the
 * manifest registers for its action (the libraries' `LibraryInit` receivers for
 * [ApplicationBase.INTENT_FILTER_INIT]).
 */
class MultipleBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val target = Intent(intent).setPackage(context.packageName)
        context.packageManager.queryBroadcastReceivers(target, 0).forEach { info ->
            val receiver = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver
            receiver.onReceive(context, intent)
        }
    }
}
