/*
 * Starts the app inside Sentry start-up metrics, installs the manager, factory and player modules
 * into the Toothpick root scope and creates the WebSocketSessionManager there right away. It also
 * gives WorkManager a configuration that reports initialization failures to CrashReporter.
 */
package by.a1.androidTv

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Configuration

import by.a1.androidTv.di.factoriesModule
import by.a1.androidTv.di.managersModule
import by.a1.androidTv.di.playerModule
import by.a1.common.TvApplication
import by.a1.common.helpers.WebSocketSessionManager

import com.talnemex.utils.CrashReporter

import io.sentry.android.core.performance.AppStartMetrics

import toothpick.Toothpick

@StabilityInferred(parameters = 0)
class AndroidTvApplication : TvApplication(), Configuration.Provider {

    override fun onCreate() {
        // The two metric calls bracket super.onCreate and the scope setup, so that work counts
        // toward the measured start.
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        // The modules go in first so that getInstance can resolve the manager, and its return
        // value is unused.
        Toothpick.openRootScope()
            .installModules(managersModule())
            .installModules(factoriesModule())
            .installModules(playerModule())
            // joins the second-screen server for the signed-in account, and leaves it on sign-out
            .getInstance(WebSocketSessionManager::class.java)
        AppStartMetrics.onApplicationPostCreate(this)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setInitializationExceptionHandler { exception ->
                CrashReporter.report("work-manager-init", Exception("WorkManager init failed", exception))
            }
            .build()

}
