/*
 * Lets a debug broadcast switch HTTP fault injection on or off, and keeps that setting across
 * process restarts. register first loads any saved fault from shared preferences into
 * HttpFaultInjector, then listens for the action. onReceive builds a Fault from the intent extras,
 * applies it and saves it under the same key names as the extras. A missing or non-positive code
 * clears both the active fault and the stored values. Methods are stored comma-joined and read
 * back through parseMethods.
 */
package by.a1.common.cleanarchitecture.network.debug

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import android.content.SharedPreferences

/**
 * Receives http fault commands, applies them to [HttpFaultInjector]
 * and persists the active fault.
 */
class HttpFaultDebugReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Ignores broadcasts with any other action, and also ignores null arguments.
        if (intent == null || intent.action != ACTION || context == null) return
        // A missing code extra reads as 0, which turns injection off.
        val code = intent.getIntExtra(EXTRA_CODE, 0)
        // Example: code=503, path="/auth", no percent extra, methods="get, post" gives Fault(503,
        // "/auth", 100, {GET, POST}).
        val fault = if (code <= 0) null else HttpFaultInjector.Fault(
            code = code,
            pathContains = intent.getStringExtra(EXTRA_PATH).orEmpty(),
            percent = intent.getIntExtra(EXTRA_PERCENT, DEFAULT_PERCENT),
            methods = parseMethods(intent.getStringExtra(EXTRA_METHODS))
        )
        HttpFaultInjector.setFault(fault)
        // Saving the fault here lets register restore the same fault after a restart.
        savePreferences(getPreferences(context), fault)
    }

    companion object {
        private const val ACTION = "by.a1.debug.HTTP_FAULT"
        private const val EXTRA_CODE = "code"
        private const val EXTRA_PATH = "path"
        private const val EXTRA_PERCENT = "percent"
        private const val EXTRA_METHODS = "methods"
        private const val PREFS = "http_fault_debug"
        private const val TAG = "HttpFaultInjector"
        private const val DEFAULT_PERCENT = 100

        fun checkContext(context: Context) {
        }

        /** Restores the persisted fault and listens for [ACTION] commands from then on. */
        fun register(context: Context) {
            val prefs = getPreferences(context)
            val code = prefs.getInt(EXTRA_CODE, 0)
            // Only a positive stored code is restored. After a clear, the default of 0 leaves the
            // injector's current fault untouched.
            if (code > 0) {
                HttpFaultInjector.setFault(
                    HttpFaultInjector.Fault(
                        code = code,
                        pathContains = prefs.getString(EXTRA_PATH, null).orEmpty(),
                        percent = prefs.getInt(EXTRA_PERCENT, DEFAULT_PERCENT),
                        methods = parseMethods(prefs.getString(EXTRA_METHODS, null))
                    )
                )
            }
            // Registering after the restore step means the restored fault stays in place until a
            // broadcast replaces it. RECEIVER_EXPORTED lets broadcasts from outside the app reach
            // this receiver.
            ContextCompat.registerReceiver(context, HttpFaultDebugReceiver(), IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED)
        }

        private fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }

        private fun savePreferences(prefs: SharedPreferences, fault: HttpFaultInjector.Fault?) {
            val editor = prefs.edit()
            // clear removes every key in this preferences file, so the next register finds code 0
            // and restores nothing.
            if (fault == null) editor.clear() else {
                editor.putInt(EXTRA_CODE, fault.code)
                editor.putString(EXTRA_PATH, fault.pathContains)
                editor.putInt(EXTRA_PERCENT, fault.percent)
                editor.putString(EXTRA_METHODS, fault.methods.joinToString(","))
            }
            // apply updates the in-memory preferences at once and writes them to disk
            // asynchronously.
            editor.apply()
        }

        /**
         * Example: " get, Post,," gives {GET, POST}. Null or blank input gives an empty set, which
         * matches any method.
         */
        private fun parseMethods(raw: String?): Set<String> = raw?.split(',')
            ?.map { it.trim().uppercase() }
            ?.filter { it.isNotEmpty() }
            ?.toSet()
            ?: emptySet()
    }
}
