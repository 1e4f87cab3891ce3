/*
 * Broadcast receiver that runs library setup for any intent it receives. Preferences and
 * GlideHelper are given the receiver's context, while storage mount tracking and the lifecycle
 * callbacks use the application instance.
 */
package by.a1.commonUtils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import by.a1.commonUtils.managers.StorageMountManager
import com.talnemex.glide.GlideHelper
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.tools.preferences.Preferences
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class LibraryInit : BroadcastReceiver() {

    companion object {
        private const val WEBVIEW_DATABASE_FILE = "webview.db"
        private const val WEBVIEW_CACHE_DATABASE_FILE = "webviewCache.db"

        /**
         * Ties the shared Preferences instance to the given context, then initializes GlideHelper
         * with that same context.
         */
        private fun performInit(context: Context) {
            Preferences.getInstance().setSharedPreferencesForContext(context)
            GlideHelper.init(context)
        }
    }

    /**
     * The intent's action is not checked, so every broadcast delivered here repeats the whole
     * setup, including both lifecycle registrations.
     */
    override fun onReceive(context: Context, intent: Intent) {
        performInit(context)
        StorageMountManager.init(ApplicationBase.instance)
        // The foreground state and the last started activity follow the app's activities.
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(ApplicationBase.instance, ForegroundBackgroundSwitchHandler)
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(ApplicationBase.instance, LastStartedActivityLink)
    }
}
