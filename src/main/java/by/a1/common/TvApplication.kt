/*
 * Android application class that, in the main process only, fills the Toothpick root scope with
 * modules and then starts reporting, receivers and background coroutines. Any other process skips
 * all of it and records only the start metrics. A coroutine combines the session token with the
 * current profile to open and close a session scope, and each time a session opens the payment
 * managers are bound to that scope. The companion gives static access to the running instance and
 * caches device capability flags on first read.
 */
package by.a1.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.util.Log
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatDelegate
import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.CursorWindowSizeConfigurator
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.network.debug.HttpFaultDebugReceiver
import by.a1.common.context.EnvironmentInfoProvider
import by.a1.common.conviva.ConvivaPlayerListener
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.offline.OfflineDownloadHelper
import by.a1.common.payments.PaymentAnalytics
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.payments.pendings.ExternalPendingsManager
import by.a1.common.payments.pendings.InAppPendingsManager
import by.a1.common.payments.pendings.LocalPendingsManager
import by.a1.common.users.profiles.ProfileStorage
import by.a1.common.users.profiles.items.ProfileItemTag
import by.a1.common.utils.advertising.AdSettings
import by.a1.commonUtils.HttpInterceptorsProvider
import by.a1.commonUtils.RestartHelper
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import by.a1.coroutines.SessionScopeManager
import by.a1.datastore.repository.AppPreferences
import by.a1.feedback.FeedbackReceiver
import by.a1.mediaplayer.player.CronetEngineProvider
import by.a1.mediaplayer.player.ExoPlayerFactory
import by.a1.sentry.MemoryTrimReporter
import by.a1.sentry.SentryInit
import by.a1.sentry.SentryUserTracker
import by.a1.uikit.helper.TvDensityConverter
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libapplication.common.process.ProcessHelper
import com.talnemex.utils.LogTv
import com.talnemex.utils.TvLocalBroadcastManager
import io.sentry.android.core.performance.AppStartMetrics
import io.sentry.okhttp.SentryOkHttpInterceptor
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

open class TvApplication : ApplicationBase() {

    /**
     * Resolved from the root scope on first read. That read happens on the main thread in onCreate
     * after appModule() is installed, before any io coroutine touches it, so the unsynchronized
     * lazy mode is never initialized from two threads.
     */
    private val coroutineScopes by lazy(LazyThreadSafetyMode.NONE) {
        KTP.openRootScope().getInstance(AppCoroutineScopes::class.java)
    }

    private val dispatchers by lazy(LazyThreadSafetyMode.NONE) {
        KTP.openRootScope().getInstance(AppDispatchers::class.java)
    }

    /**
     * Reads sessionScope each time it is called, so a reopened session hands its current scope to
     * all six managers. It runs every time initSessionScopeLifecycle opens a session.
     */
    internal fun bindUserSessionCollectors() {
        val scope = coroutineScopes.sessionScope
        PaymentAnalytics.bind(scope)
        PaymentStatusManager.bind(scope)
        SubscriptionsManager.bind(scope)
        LocalPendingsManager.bind(scope)
        ExternalPendingsManager.bind(scope)
        InAppPendingsManager.bind(scope)
    }

    // Conviva SDK — only initialize when all required configs are provided
    private fun initConvivaSdk(context: Context) {
        if (getString(R.string.V).isNotBlank() &&
            getString(R.string.T).isNotBlank() &&
            getString(R.string.U).isNotBlank()
        ) {
            ConvivaPlayerListener.init(context.applicationContext)
        }
    }

    private fun initReceivers() {
        // Any system locale change restarts the whole app.
        registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    RestartHelper.restartApp(context)
                }
            },
            IntentFilter("android.intent.action.LOCALE_CHANGED"),
        )
        // Registered on the in-app local broadcast manager, so only broadcasts sent through it can
        // trigger a log send.
        TvLocalBroadcastManager.getInstance()
            .registerReceiver(FeedbackReceiver(), IntentFilter(FeedbackReceiver.INTENT_FILTER_SEND_LOG))
    }

    /**
     * The profile value is unused, but combining with it makes each profile switch re-send the
     * account's user to Sentry. A null account clears the Sentry user.
     */
    private fun initSentryUserTracking(userUseCase: UserUseCase, accountUseCase: AccountUseCase) {
        coroutineScopes.applicationScope.launch(dispatchers.io) {
            combine(userUseCase.getProfileFlow(), accountUseCase.observeAccount()) { profile, account ->
                profile to account
            }.collect { (_, account) ->
                if (account != null) {
                    // Prefer the first non-blank identifier of the account
                    val userId = account.username?.takeIf { it.isNotBlank() }
                        ?: account.iptvLogin?.takeIf { it.isNotBlank() }
                    // userId may be null when both username and IPTV login are blank. The tag falls back to
                    // UNDEFINED.
                    val tag = account.tag?.value?.takeIf { it.isNotBlank() }
                        ?: ProfileItemTag.UNDEFINED.value
                    SentryUserTracker.setUser(userId, tag)
                } else {
                    SentryUserTracker.clearUser()
                }
            }
        }
    }

    /**
     * Collects until the scope is cancelled. The session is keyed by token, so a profile change
     * alone does not reopen it. Trace: token A opens and binds; same A with a new profile does
     * nothing; token B reopens with the current profile and binds again; null closes once; a
     * second null does nothing.
     */
    private suspend fun initSessionScopeLifecycle(
        sessionScopeManager: SessionScopeManager,
        repository: SessionRepository,
        profileStorage: ProfileStorage,
    ) {
        // Both vars live only inside this one collector coroutine.
        var sessionActive = false
        var lastToken: Any? = null
        combine(repository.tokenFlow, profileStorage.getProfileFlow()) { token, profile ->
            token to profile
        }.distinctUntilChanged()
            .collect { (token, profile) ->
                if (token == null) {
                    if (sessionActive) {
                        sessionScopeManager.closeSession()
                        sessionActive = false
                    }
                } else if (!sessionActive || token != lastToken) {
                    sessionScopeManager.openSession(profile)
                    sessionActive = true
                    bindUserSessionCollectors()
                }
                // Updated on null too, so a later token after logout always counts as new.
                lastToken = token
            }
    }

    /** True when the interface is laid out right to left (the older TV screens' remote keys follow it). */
    fun isRtl(): Boolean = resources.configuration.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL

    /**
     * Runs the base handling first, then reports the level.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        MemoryTrimReporter.onTrimMemory(level)
    }

    /**
     * Steps before super.onCreate() run without the dependency graph. The start metrics calls wrap
     * the whole body so the measured start includes it.
     */
    override fun onCreate() {
        AppStartMetrics.onApplicationCreate(this)
        // CursorWindow tuning для SQLite
        CursorWindowSizeConfigurator.applyCursorWindowSize()
        // Lap times are measured from here, after the cursor window setup.
        val t0 = SystemClock.elapsedRealtime()

        // Each lap is the total since t0, not the time since the previous lap. For example, laps
        // of 40 and 120 mean the step between them took 80 ms.
        fun logLap(label: String) {
            val elapsed = SystemClock.elapsedRealtime() - t0
            Log.d("VOKA_PERF", "⏱ APP_INIT [TvApplication] $label = ${elapsed}ms")
        }

        // Force light/dark theme based on a string resource
        val themeConfig = getString(R.string.Q0).takeIf { it.isNotBlank() }
        // A blank resource leaves the night mode untouched. "light" and "dark" force a mode, and
        // any other text, such as "auto", follows the system. This is set before super.onCreate()
        // and before any activity starts.
        themeConfig?.let { theme ->
            val mode = when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            AppCompatDelegate.setDefaultNightMode(mode)
        }

        super.onCreate()
        logLap("super.onCreate()")

        // Every step from here to the end of the block needs the root scope and runs only in the
        // main process.
        if (ProcessHelper.isMainProcess(this)) {
            val rootScope = KTP.openRootScope()

            // Installed on its own first, because the coroutine scopes, dispatchers and
            // AppPreferences are resolved before the other modules are installed.
            rootScope.installModules(appModule())
            logLap("appModule()")

            // Other steps here take the root scope as a parameter, so a missing binding there
            // would show up as a failure in the call that resolves it rather than at startup.
            CacheDbManager.scheduleMaintenance()

            // The players read downloaded media from the downloads cache, so a download plays offline
            ExoPlayerFactory.cacheProvider = { OfflineDownloadHelper.getDownloadCache(this) }

            // CronetEngine prewarm in background
            coroutineScopes.applicationScope.launch(dispatchers.io) {
                CronetEngineProvider.prewarmEngine(applicationContext)
            }

            // Copies the two ad preference objects into static AdSettings so code without
            // injection can read them.
            run {
                val appPreferences = rootScope.getInstance(AppPreferences::class.java)
                AdSettings.adServerPreference = appPreferences.addPreferences.serverUrlPreference
                AdSettings.settingsPreference = appPreferences.addPreferences.emailPreference
            }

            // Order of the chained installs is kept as written, since each returns the same root
            // scope for the next call.
            rootScope.installModules(databaseModule())
                .installModules(networkModule())
                .installModules(mapperModule())
                .installModules(repositoryModule())
                .installModules(useCaseModule())
                .installModules(utilityModule())
                .installModules(playerModule())
            logLap("allModules()")

            RosingDeviceTypeCalculator.bind()

            // Needs a context only, not the injected graph.
            initConvivaSdk(this)

            initReceivers()

            // Log app launch
            AnalyticsManager.logAppLaunch(packageName)

            // Lazy-loaded device info for Sentry + log tagging
            val deviceInfoUseCase = lazy(LazyThreadSafetyMode.NONE) {
                rootScope.getInstance(DeviceInfoUseCase::class.java)
            }

            // Init Sentry crash reporting (global scope, not session-scoped).
            val envInfoProvider = EnvironmentInfoProvider(deviceInfoUseCase.value)
            // A null device id is passed to Sentry as an empty string.
            SentryInit.init(this, getString(R.string.x3), envInfoProvider.deviceId.orEmpty())
            // Add Sentry OkHttp interceptor now that Sentry is initialized
            HttpInterceptorsProvider.addInterceptor(SentryOkHttpInterceptor())
            // HTTP fault injection receiver for network observability testing.
            HttpFaultDebugReceiver.register(this)
            // The lap includes device info resolution, Sentry init, the interceptor and the fault
            // receiver.
            logLap("SentryInit")

            // Log device info on startup with environment context
            LogTv.setInfoProvider(envInfoProvider)
            // Must follow setInfoProvider so the device log carries the environment context.
            LogTv.verboseDeviceInfo(this, this)

            // Lazy UseCases for Sentry user tagging
            val userUseCase = lazy(LazyThreadSafetyMode.NONE) {
                rootScope.getInstance(UserUseCase::class.java)
            }
            val accountUseCase = lazy(LazyThreadSafetyMode.NONE) {
                rootScope.getInstance(AccountUseCase::class.java)
            }

            // Set Sentry user context for error attribution
            initSentryUserTracking(userUseCase.value, accountUseCase.value)

            // Resolves the three dependencies inside the coroutine, so they are created on the io
            // dispatcher.
            coroutineScopes.applicationScope.launch(dispatchers.io) {
                initSessionScopeLifecycle(
                    sessionScopeManager = rootScope.getInstance(SessionScopeManager::class.java),
                    repository = rootScope.getInstance(SessionRepository::class.java),
                    profileStorage = rootScope.getInstance(ProfileStorage::class.java),
                )
            }
            // Only the launch is timed here. The collector keeps running afterwards.
            logLap("SessionScopeLifecycle-scheduled")

            // Runs on io, so onCreate does not wait for it.
            coroutineScopes.applicationScope.launch(dispatchers.io) { startBackgroundWork(rootScope) }

            logLap("onCreate() DONE")
        }

        // Runs in every process, including ones that skip the main process block.
        AppStartMetrics.onApplicationPostCreate(this)
    }

    companion object {

        /**
         * Companion init runs in the class's static initializer, before any instance is created.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * A synchronized lazy, so the cast is done once. It throws ClassCastException if the base
         * instance is not a TvApplication.
         */
        @JvmStatic val instance: TvApplication by lazy {
            ApplicationBase.instance as TvApplication
        }

        /** The older generation's calls: `getInstance()` (Java sees the property's static getter) and `instance()`. */
        @JvmName("instanceOf") fun getInstance(): TvApplication = instance
        /**
         * Returns the same cached value as the property.
         */
        fun instance(): TvApplication = instance

        /** True once the application object exists (it sets ApplicationBase.instance when constructed). */
        fun isInitialized(): Boolean = runCatching { ApplicationBase.instance }.isSuccess

        /**
         * Computed once per process. It requires the webview system feature and that
         * CookieManager.getInstance() does not throw.
         */
        val hasWebView: Boolean by lazy {
            ApplicationBase.instance.packageManager.hasSystemFeature("android.software.webview") &&
                runCatching { CookieManager.getInstance() }.isSuccess
        }

        /**
         * False whenever hasWebView is false, whatever the resource says.
         */
        val isAdvertisementSupported: Boolean by lazy {
            hasWebView && ApplicationBase.instance.resources.getBoolean(R.bool.a)
        }

        /**
         * Returns the density-converted context only when the resource flag is true. Otherwise it
         * returns base itself.
         */
        fun wrapContext(base: Context): Context =
            if (base.resources.getBoolean(R.bool.e)) {
                TvDensityConverter.applyTargetDensity(base)
            } else {
                base
            }
    }
}
