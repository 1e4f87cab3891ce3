/*
 * Supports SMS code verification through the Play services SMS Retriever. It starts the retriever,
 * registers a broadcast receiver on the application context for SMS_RETRIEVED broadcasts, and
 * extracts a numeric code from message text. Unregistering is a separate call and must pair with
 * an earlier registration.
 */
package com.talnemex.v3.utils

import android.content.BroadcastReceiver
import android.content.IntentFilter
import app.ApplicationBase
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import java.util.regex.Matcher
import java.util.regex.Pattern

object SmsRetrieverHelper {
    fun extractCode(smsText: String): String? {
        // Finds the first run of 4 to 10 digits, e.g. "Code 123456 expires" gives "123456"; a
        // 12-digit run yields only its first 10 digits.
        val pattern: Pattern = Pattern.compile("(\\d{4,10})")
        val matcher: Matcher = pattern.matcher(smsText)
        if (matcher.find()) {
            return matcher.group(0)
        }
        // Null when no run of at least four digits exists, e.g. "PIN 12".
        return null
    }

    fun registerReceiver(receiver: BroadcastReceiver) {
        val smsVerificationReceiverIntentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // The permission argument accepts broadcasts only from senders holding it; the null
        // handler delivers onReceive on the main thread.
        ApplicationBase.instance.applicationContext.registerReceiver(
            receiver,
            smsVerificationReceiverIntentFilter,
            "com.google.android.gms.auth.api.phone.permission.SEND",
            null
        )
    }

    fun startSmsRetriever() {
        val client = SmsRetriever.getClient(ApplicationBase.instance.applicationContext)

        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            // Debug output is tagged with this class's name
            val name = this::class.java.name
            if (DebugLog.isEnabled()) {
                DebugLog.log(name, "sms retriever started successfully")
            }
        }
        // A failure is only logged, so the caller gets no signal.
        task.addOnFailureListener { Log.d(this, it) }
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        ApplicationBase.instance.applicationContext.unregisterReceiver(receiver)
    }
}
