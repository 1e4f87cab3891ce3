package by.a1.commonUtils.managers

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import by.a1.commonUtils.FileUtil

/**
 * The storage paths that downloads may use ([FileUtil.getStoragePaths]), read again whenever a
 * volume is mounted or goes away.
 */
object StorageMountManager {
    @Volatile
    var storages: List<String> = emptyList()
        private set

    fun init(application: Application) {
        storages = FileUtil.getStoragePaths()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            addAction(Intent.ACTION_MEDIA_REMOVED)
            addAction(Intent.ACTION_MEDIA_EJECT)
            addDataScheme("file")
        }
        application.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    storages = FileUtil.getStoragePaths()
                }
            },
            filter,
        )
    }
}
