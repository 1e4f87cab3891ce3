package by.a1.smartphone.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import com.talnemex.libapplication.ApplicationBase
import java.util.regex.Pattern

object SmsRetrieverHelper {
    private const val MIN_NUMBERS_IN_CODE = 4
    private const val MAX_NUMBERS_IN_CODE = 10

    fun registerCodeReceiver(receiver: BroadcastReceiver) {
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)

        // The flag overload exists from API 33. The broadcast comes from Play services in another
        // process, hence EXPORTED. SEND_PERMISSION limits which senders can reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApplicationBase.instance.applicationContext.registerReceiver(
                receiver,
                intentFilter,
                SmsRetriever.SEND_PERMISSION,
                null,
                Context.RECEIVER_EXPORTED
            )
        } else {
            ApplicationBase.instance.applicationContext.registerReceiver(
                receiver,
                intentFilter,
                SmsRetriever.SEND_PERMISSION,
                null
            )
        }
    }

    fun unregisterCodeReceiver(receiver: BroadcastReceiver) {
        // Pass the same instance that was registered; unregistering an unknown receiver throws
        // IllegalArgumentException.
        ApplicationBase.instance.applicationContext.unregisterReceiver(receiver)
    }


    fun startSmsRetriever() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        val client = SmsRetriever.getClient(ApplicationBase.instance.applicationContext)

        // Starts SmsRetriever. The matching SMS message will be sent via a Broadcast Intent with
        // action SmsRetriever#SMS_RETRIEVED_ACTION.
        val task: Task<Void> = client.startSmsRetriever()

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener {
            // Successfully started retriever, expect broadcast intent
            Log.i("", "[sms] retriever started successfully")
        }

        // Failure is only logged, so callers get no signal either way and just never receive a
        // broadcast.
        task.addOnFailureListener {
            // Failed to start retriever, inspect Exception for more details
            Log.e("", "[sms] retriever failure: $it")
        }
    }

    /**
     * Returns the first run of 4 to 10 digits. "code 123456 for you" gives "123456" and "code 12"
     * gives null. A 14-digit run yields its first 10 digits.
     */
    fun getCodeFromSms(sms: String): String? {
        // we will get code with pattern ([0-9]{4,10})
        val pattern  = Pattern.compile("(\\d{${MIN_NUMBERS_IN_CODE},${MAX_NUMBERS_IN_CODE}})")
        val matcher = pattern.matcher(sms)
        return if (matcher.find()) {
            matcher.group(0)
        } else {
            null
        }
    }
}
