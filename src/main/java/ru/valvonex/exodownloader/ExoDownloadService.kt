/*
 * Creates an ExoDownloadManager when the service is created and destroys it when the service is
 * destroyed. Bound clients receive a LocalBinder, which declares no members of its own.
 */
package ru.valvonex.exodownloader

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class ExoDownloadService : Service() {

    // Binder given to clients
    private val binder = LocalBinder()
    private lateinit var mDownloadManager: DownloadManager

    /**
     * Class used for the client Binder.
     */
    inner class LocalBinder : Binder()

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        mDownloadManager = ExoDownloadManager()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDownloadManager.destroy()
    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after killing it unless start
     * intents are pending.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }
}
