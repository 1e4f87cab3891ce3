/*
 * Sets up the application process: before any component runs, attachBaseContext initializes
 * preferences and wraps the base context with the chosen locale and, when the resource flag allows
 * it, RTL handling. onCreate first sets the default server url and the night mode from string
 * resources, then calls super. Only in the main process does it set up logging, open the
 * dependency-injection root scope, bind analytics and error handlers, register receivers and track
 * activities. The companion exposes the singleton and capability flags, each computed once on
 * first use and then cached for the life of the process.
 */
package com.talnemex.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.View
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatDelegate
import bf.ProcessUtils
import cf.SnackbarNotifier
import com.talnemex.common.api.Api
import com.talnemex.common.api.auth.ApiAuth
import com.talnemex.common.api.auth.device.RosingDeviceTypeCalculator
import com.talnemex.common.api.errors.GlobalErrorHandler
import com.talnemex.common.context.ActivityCallbacks
import com.talnemex.common.context.AppContextHolder
import com.talnemex.common.context.LogHandler
import com.talnemex.common.context.RtlContextWrapper
import com.talnemex.common.payments.PaymentAnalytics
import com.talnemex.common.users.DeviceLinkRequest
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.tools.preferences.AppPreferences
import com.talnemex.utils.Broadcasts
import com.talnemex.utils.DebugLog
import dh.ActivityTracker
import dh.CurrentActivityHolder
import id.AnalyticsTracker
import kf.UserAgent
import lf.SendLogReceiver
import pf.ServerUrlHolder
import toothpick.ktp.KTP
import vg.LocaleHelper
import ze.AppContextProvider

open class TvApplication : AppContextProvider() {
    /**
     * Built on first access only; the user agent provider set at the end of onCreate reads it
     * lazily, so it is not created during startup.
     */
    val userAgent by lazy {
        UserAgent.create(this)
    }

    private val isRtl by lazy {
        applicationInfo.flags and ApplicationInfo.FLAG_SUPPORTS_RTL != 0 && resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    companion object {
        /**
         * Runs once, when the companion is first initialized, so vector resource support is
         * switched on before any companion member is used.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Cached after the first call; throws ClassCastException if the provider's instance is not
         * a TvApplication.
         */
        private val instance by lazy {
            AppContextProvider.getInstance() as TvApplication
        }

        /**
         * True only if the system reports the WebView feature and CookieManager.getInstance() also
         * returns without throwing; any throwable from that call is caught and turns the result
         * into false.
         */
        private val hasWebView by lazy {
            if (AppContextProvider.getInstance().packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW))
                runCatching { CookieManager.getInstance() }.isSuccess
            else {
                false
            }
        }

        private val isAdvertisementSupported by lazy {
            // If hasWebView() is false the && short-circuits, so the resource flag is never read.
            hasWebView() && AppContextProvider.getInstance().resources.getBoolean(BoolRes.is_advertisement_supported)
        }

        fun hasWebView() = hasWebView

        fun getInstance(): TvApplication = instance

        fun isAdvertisementSupported() = isAdvertisementSupported

        /**
         * Does nothing when no current activity is held.
         */
        fun goHome() {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            CurrentActivityHolder.getActivity()?.startActivity(intent)
        }

        fun wrapContext(baseContext: Context): Context {
            // The locale is applied first, and support_rtl is then read from the localized
            // resources, so a locale-specific value of that flag takes effect.
            val localizedContext = LocaleHelper.applyLocale(baseContext)

            val supportRtlInContext =
                localizedContext.resources.getBoolean(BoolRes.support_rtl)
            return if (supportRtlInContext) RtlContextWrapper.wrap(localizedContext)
            else localizedContext
        }
    }

    private fun initReceivers() {
        // Registered through Broadcasts with the filter action shown.
        Broadcasts.getInstance()
            .register(
                SendLogReceiver(), IntentFilter(".handle_send_log")
            )

        // When the server url preference changes, Api and ApiAuth are recreated and
        // DeviceLinkRequest is reset, in that order.
        AppContextHolder {
            Api.recreate()
            ApiAuth.recreate()
            DeviceLinkRequest.reset()
        }.listen("action_server_url_preference_changed")

        // Registered on the application context, so it stays registered for the life of the
        // process.
        registerReceiver(LocaleChangedReceiver(), IntentFilter(Intent.ACTION_LOCALE_CHANGED))
    }

    override fun attachBaseContext(base: Context) {
        // Preferences are initialized from the unwrapped base context before the locale and RTL
        // wrapping runs and before super is called.
        AppPreferences.getInstance().init(base)
        super.attachBaseContext(wrapContext(base))
    }

    override fun onCreate() {
        // Set before super.onCreate() and before any main-process setup below.
        ServerUrlHolder.getServerUrlPreference().setDefaultValue(getString(StringRes.default_server_url))

        // A blank theme string becomes null and leaves the night mode untouched; "dark" forces
        // night, "light" forces day, and any other non-blank value follows the system setting.
        when (getString(StringRes.defaultTheme).takeIf { it.isNotBlank() }) {
            null -> Unit
            "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        super.onCreate()

        // Other processes of the app skip all of this, so the root scope, receivers and trackers
        // exist only in the main process.
        if (ProcessUtils.isMainProcess(this)) {
            DebugLog.setHandler(LogHandler())
            DebugLog.init(this, this)
            KTP.openRootScope()
                .installModules(appModule())
                .installModules(restApiModule())
                .installModules(repositoriesModule())
                .installModules(managersModule())
                .installModules(useCasesModule())
                .installModules(playerModule(this))

            // Runs only after the root scope has its modules installed.
            GlobalErrorHandler.init()
            PaymentAnalytics.bind()
            RosingDeviceTypeCalculator.bind()
            initReceivers()
            ActivityTracker.register(
                this,
                ActivityCallbacks()
            )
            AnalyticsTracker.setPackageName(packageName)
            UrlContentHelper.setUserAgentProvider { userAgent.encoded }
        }
    }

    /**
     * Passes every system locale-change broadcast to SnackbarNotifier.
     */
    class LocaleChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            SnackbarNotifier.onLocaleChanged(context)
        }
    }
}
