/*
 * Listens for the SMS Retriever broadcast. When its status extra is 0, it pulls a code from the
 * message text with SmsRetrieverHelper and passes it to the subclass's codeReceived. Any other
 * action, missing extras, other status, absent message, or message with no code is silently
 * ignored.
 */
package by.a1.smartphone.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

abstract class SMSBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        Log.i("","[sms] receive intent")
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent.action) {
            val extras = intent.extras
            if (extras != null) {
                // Bundle.getInt returns 0 when the key is missing, so a broadcast without a status
                // takes the same path as status 0.
                val status = extras.getInt("com.google.android.gms.auth.api.phone.EXTRA_STATUS")
                when (status) {
                    0 -> {
                        // Get SMS message contents
                        val messageFull =
                            extras.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                        messageFull?.let {
                            SmsRetrieverHelper.getCodeFromSms(it)?.let { code ->
                                codeReceived(code)
                            }
                        }
                    }
                }
            }
        }
    }

    abstract fun codeReceived(code: String)

    companion object {
        // The function is inline with a crossinline lambda so the caller's lambda can be captured
        // inside the anonymous subclass, while non-local returns from it are not allowed.
        inline fun createSmsBroadcastReceiver(crossinline onCodeReceived: (code: String) -> Unit): SMSBroadcastReceiver =
            object : SMSBroadcastReceiver() {
                override fun codeReceived(code: String) {
                    onCodeReceived(code)
                }
            }
    }
}
