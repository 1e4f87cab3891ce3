/*
 * Base Application that registers itself as a static singleton and runs per-process setup when
 * created. instance is set in the init block and again in onCreate, so code that runs before
 * onCreate can already read it. onCreate gives each non-main process its own WebView data
 * directory suffix before anything there uses WebView, then installs the local broadcast manager
 * and, only in the main process, hands the init intent straight to a new MultipleBroadcastReceiver
 * through onReceive; onTerminate clears the manager.
 */
package com.talnemex.libapplication

import android.app.Application
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import com.talnemex.libapplication.common.process.ProcessHelper
import com.talnemex.utils.TvDefaultLocalBroadcastManager
import com.talnemex.utils.TvLocalBroadcastManager
import io.sentry.android.core.performance.AppStartMetrics

abstract class ApplicationBase constructor() : Application() {

    companion object {
        const val INTENT_FILTER_INIT = "com.talnemex.tv.intent_init"

        @JvmStatic
        lateinit var instance: ApplicationBase

        /** The older callers' `getInstance()` (Java sees the property's static getter). */
        @JvmName("instanceOf") fun getInstance(): ApplicationBase = instance
    }

    init {
        instance = this
    }

    fun initLocalBroadcastManager() {
        TvLocalBroadcastManager.setInstance(TvDefaultLocalBroadcastManager.getInstance(this))
    }

    fun initLibraryReceivers() {
        if (ProcessHelper.isMainProcess(this)) {
            MultipleBroadcastReceiver()
                .onReceive(this, Intent(INTENT_FILTER_INIT))
        }
    }

    fun destroyLocalBroadcastManager() {
        TvLocalBroadcastManager.clearInstance()
    }

    override fun onCreate() {
        AppStartMetrics.onApplicationCreate(this)

        // Separate WebView data directory for each non-main process
        val processSuffix = ProcessHelper.getProcessSuffix(this)

        // A process name with no colon yields a null suffix, so that process keeps the default
        // WebView directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !TextUtils.isEmpty(processSuffix) && processSuffix != null) {
            WebView.setDataDirectorySuffix(processSuffix)
        }

        super.onCreate()
        instance = this
        initLocalBroadcastManager()
        initLibraryReceivers()

        AppStartMetrics.onApplicationPostCreate(this)
    }

    override fun onTerminate() {
        destroyLocalBroadcastManager()
        super.onTerminate()
    }

}
