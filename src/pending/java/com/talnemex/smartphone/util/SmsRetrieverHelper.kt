/*
 * Wraps the Play services SMS Retriever. A receiver is registered on the application context for
 * the retrieved-SMS broadcast, the retriever client is started to wait for a matching message, and
 * the receiver is unregistered once done. extractCode then pulls a numeric code out of the message
 * text. Because the receiver lives on the application context, it stays registered until
 * unregisterSmsReceiver is called with the same instance.
 */
package com.talnemex.smartphone.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import application.ApplicationDependencyHolder
import com.google.android.gms.auth.api.phone.SmsRetriever
import java.util.regex.Pattern

object SmsRetrieverHelper {

    fun registerSmsReceiver(receiver: BroadcastReceiver) {
        val smsVerificationReceiverfilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // RECEIVER_EXPORTED exists only from API 33. SEND_PERMISSION limits senders on both
        // branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver must be exported because Play services, another app, sends the
            // broadcast.
            ApplicationDependencyHolder.get().getApplicationContext()
                .registerReceiver(receiver, smsVerificationReceiverfilter, SmsRetriever.SEND_PERMISSION, null,
                    Context.RECEIVER_EXPORTED)
        } else {
            ApplicationDependencyHolder.get().getApplicationContext()
                .registerReceiver(receiver, smsVerificationReceiverfilter, SmsRetriever.SEND_PERMISSION, null);
        }
    }

    fun startSmsRetriever() {
        val client = SmsRetriever.getClient(ApplicationDependencyHolder.get().getApplicationContext())
        val task = client.startSmsRetriever()
        // The start outcome is only logged, and this method returns before the task completes.
        task.addOnSuccessListener { it -> Log.i("", "[sms] retriever started successfully") }
        task.addOnFailureListener { exception -> Log.e("", "[sms] retriever failure: " + exception); }
    }

    fun unregisterSmsReceiver(receiver: BroadcastReceiver) {
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        ApplicationDependencyHolder.get().getApplicationContext().unregisterReceiver(receiver)
    }

    fun extractCode(sms: String): String? {
        // Takes the first run of 4 to 10 digits. "Code 123456 expires" gives "123456", a 12-digit
        // run gives its first 10 digits, and "PIN 12" gives null.
        val matcher = Pattern.compile("(\\d{4,10})").matcher(sms)
        return if (matcher.find()) {
            matcher.group(0)
        } else {
            null
        }
    }

}
