package by.a1.commonUtils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import by.a1.commonUtils.managers.StorageMountManager
import com.talnemex.libapplication.ApplicationBase

class LibraryInit : BroadcastReceiver() {

    companion object {
        private const val WEBVIEW_DATABASE_FILE = "webview.db"
        private const val WEBVIEW_CACHE_DATABASE_FILE = "webviewCache.db"

        private fun performInit(context: Context) { }
    }

    /**
     * The intent is not inspected, so any broadcast delivered here runs the init.
     * StorageMountManager gets the application instance, not the receiver's context.
     */
    override fun onReceive(context: Context, intent: Intent) {
        performInit(context)
        StorageMountManager.init(ApplicationBase.instance)
    }
}
