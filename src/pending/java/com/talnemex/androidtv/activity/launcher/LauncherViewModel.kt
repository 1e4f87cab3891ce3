/*
 * Decides which start page the launcher screen opens and emits it as a LauncherState.Launch
 * through messagesFlow. observeNetworkInfo posts a Connection state for every connectivity status,
 * continues past non-disconnected ones through ConfigManager and NetworkInfoCache, then calls
 * observeAvailable. observeAvailable first tries resolveStartPage, which looks at whether this
 * package handles the home intent, FTU notifications and the last started activity. Failing that,
 * getPageWithArgsToStart chooses between new features, the main page and the geo-restriction page.
 * The onboarding flag and the last recorded app version live in shared preferences under the two
 * companion keys.
 */
package com.talnemex.androidtv.activity.launcher

import android.app.Activity
import android.content.Intent
import application.App
import com.talnemex.api.Api
import com.talnemex.app.AppConstants
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.core.BaseMvvmViewModel
import com.talnemex.mvvm.base.extensions.applyObservableSchedulers
import com.talnemex.mvvm.base.extensions.applySchedulers
import com.talnemex.utils.AndroidConfigManager
import com.talnemex.utils.AuthConfigManager
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.FeaturesHelper
import com.talnemex.utils.FtuInteractor
import com.talnemex.utils.Log
import com.talnemex.utils.RxSingleCache
import by.a1.common.context.SpbPixelManager
import by.a1.common.api.network.NetworkInfoCache
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import dh.g_2
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.flow.MutableStateFlow
import lifecycle.ActivityHolder
import lifecycle.AppStateTracker
import listeners.AppStateListener
import mappers.ItemMapper
import pages.PageShowTracker
import prefs.PreferencesHolder
import resources.R
import versions.AppVersionHelper

class LauncherViewModel : BaseMvvmViewModel<LauncherState>() {
    companion object {
        private const val KEY_ONBOARDING_SHOWED = "PREF_KEY_ONBOARDING_IS_SHOWED"
        private const val KEY_UPDATED_APP_VERSION = "PREF_KEY_UPDATED_APP_VERSION"
    }

    /**
     * Stays null until checkForSSLError delivers a result; it is false only when an
     * SSLHandshakeException reaches the second lambda there.
     */
    private val sslErrorState = MutableStateFlow<Boolean?>(null)

    /**
     * Lazy, so the class is read once on first access and reused for this instance; it is null
     * when ActivityHolder has no last started activity.
     */
    private val lastStartedActivityClass: Class<out Activity>? by lazy { ActivityHolder.getLastStartedActivity()?.javaClass }
    private val availabilityCheckEnabled: Boolean by lazy {
        App.instance.resources.getBoolean(R.bool.availability_check_enabled)
    }
    /**
     * When the resource flag is off, no request is made and availability is true. When it is on,
     * response.data.available is used, and the second lambda yields true. It is read only on a
     * first launch in observeAvailable.
     */
    private val isAvailable: RxSingleCache<Boolean> = RxSingleCache {
        if (availabilityCheckEnabled) {
            Api().getCountryAvailability()
                .r { response -> response.data.available }
                .w { true }
        } else {
            g_2.q(true)
        }
    }
    /**
     * True only when at least one activity resolving ACTION_MAIN with CATEGORY_HOME belongs to
     * this app's package. An empty query result gives false.
     */
    private val isLauncherState: Boolean by lazy {
        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
        }

        val packageManager = App.instance.packageManager
        packageManager.queryIntentActivities(intent, 0).let {
            if (it.isNotEmpty())
                it.any { info -> info.activityInfo.packageName == App.instance.packageName }
            else
                false
        }
    }
    private val wasInBackground: Boolean by lazy {
        AppStateTracker.getInstance().wasInBackground()
    }
    /**
     * Computed eagerly at construction, so a later setUpdatedAppVersion call does not change what
     * isAppUpdated returns for this instance.
     */
    private val appUpdated: Boolean =
        getUpdatedAppVersion() != AppVersionHelper.getVersionName(App.instance.applicationContext)

    override fun getInitialState(): LauncherState = LauncherState.Initial(0)

    private fun saveOnboardingShowed(showed: Boolean) {
        PreferencesHolder.getInstance().getPreferences().edit()
            .putBoolean(KEY_ONBOARDING_SHOWED, showed)
            .apply()
    }

    private fun readOnboardingShowed(): Boolean =
        PreferencesHolder.getInstance().getPreferences().getBoolean(KEY_ONBOARDING_SHOWED, false)

    private fun saveUpdatedAppVersion(version: String) {
        PreferencesHolder.getInstance().getPreferences().edit()
            .putString(KEY_UPDATED_APP_VERSION, version)
            .apply()
    }

    private fun readUpdatedAppVersion(): String {
        // The ?: keeps the result non-null even if getString returns null.
        return PreferencesHolder.getInstance().getPreferences().getString(KEY_UPDATED_APP_VERSION, "") ?: ""
    }

    fun setUpdatedAppVersion(version: String) {
        saveUpdatedAppVersion(version)
    }

    fun getUpdatedAppVersion(): String = readUpdatedAppVersion()

    fun isAppUpdated(): Boolean = appUpdated

    fun isOnboardingShowed(): Boolean = readOnboardingShowed()

    fun setOnboardingShowed(showed: Boolean) {
        saveOnboardingShowed(showed)
    }


    fun getSslErrorState(): MutableStateFlow<Boolean?> = sslErrorState

    fun checkForSSLError() {
        Api()
            .getNetworkInfo()
            .applySchedulers()
            .C({ sslErrorState.value = true }, { sslErrorState.value = it !is SSLHandshakeException })
    }

    /**
     * The first matching branch wins. For example, a launcher install with a pending notification
     * yields NOTIFICATION even when FTU would be required. When the app is not a home handler, the
     * result is always null.
     */
    private fun resolveStartPage(): String? = when {
        !isLauncherState -> null
        FtuInteractor.hasNotification() -> AppConstants.NOTIFICATION
        FtuInteractor.isFtuEnabled() && isFtuRequired() -> AppConstants.FTU
        lastStartedActivityClass != null -> AppConstants.LAST_SCREEN
        else -> null
    }

    /**
     * FTU is required after the app has been in background
     * or when the last started activity is not the FTU one.
     */
    private fun isFtuRequired(): Boolean {
        // Example: not in background and the last activity is the FTU class gives false, so
        // resolveStartPage falls through to LAST_SCREEN.
        return wasInBackground || FtuInteractor.getFtuActivityClass() != lastStartedActivityClass
    }

    /**
     * Unavailable gives GEO_RESTRICT. If available with new features enabled and PageShowTracker
     * agreeing, the result is NEW_FEATURES. Otherwise the main page is requested, its id and name
     * are passed as a pair, and the second lambda yields NO_INTERNET_STUB.
     */
    private fun getPageWithArgsToStart(isAvailable: Boolean): g_2<LauncherState.Launch> {
        return if (isAvailable) {
            FeaturesHelper().isNewFeaturesEnabled()
                .let {
                    when {
                        it && PageShowTracker.shouldShow(AppConstants.NEW_FEATURES) ->
                            g_2.q(LauncherState.Launch(AppConstants.NEW_FEATURES, null, null))

                        else -> {
                            val mapper = ItemMapper()
                            GetMainPageInteractor()
                                .interact(mapper)
                                .r { page ->
                                    LauncherState.Launch(
                                        AppConstants.LOAD_AND_SHOW_MAIN,
                                        null,
                                        page.id to page.name
                                    )
                                }
                                .w { LauncherState.Launch(AppConstants.NO_INTERNET_STUB, null, null) }
                        }
                    }
                }
        } else g_2.q(LauncherState.Launch(AppConstants.GEO_RESTRICT, null, null))
    }

    /**
     * Always true, so in observeAvailable the branch depends only on firstLaunch.
     */
    private fun getAvailableDefault(): g_2<Boolean> {
        return g_2.q(true)
    }

    /**
     * Resolves the page to launch; on the first launch availability is taken from the cached check.
     *
     * @param firstLaunch Whether the cached availability check is used
     */
    private fun observeAvailable(firstLaunch: Boolean): g_2<LauncherState.Launch> {
        // A non-null start page skips every availability check. Otherwise, firstLaunch true
        // consults isAvailable, while false calls getPageWithArgsToStart(true) directly and never
        // reaches GEO_RESTRICT.
        return resolveStartPage()?.let { g_2.q(LauncherState.Launch(it, null, null)) }
            ?: getAvailableDefault().l {
                if (it && firstLaunch) {
                    isAvailable
                        .get()
                        .l { available -> getPageWithArgsToStart(available) }
                } else {
                    getPageWithArgsToStart(it)
                }
            }
    }

    /**
     * Each call adds a new AppStateListener instance and reruns every initialiser.
     */
    fun initServices() {
        AppStateTracker.getInstance().addListener(AppStateListener())
        SpbPixelManager.init()
        ConfigManager.getInstance().init()
        AndroidConfigManager.getInstance().init()
        AuthConfigManager.getConfig().load()
    }

    /**
     * Waits for a connection, the config and the network info, then launches the start page.
     */
    fun observeNetworkInfo(firstLaunch: Boolean) {

        ConnectionManager
            .observeConnectionStatus()
            .applyObservableSchedulers()
            .H { status ->
                postState(LauncherState.Connection(status == ConnectionStatus.DISCONNECTED))
                // The lambda returns false only for DISCONNECTED.
                status != ConnectionStatus.DISCONNECTED
            }
            .d0(kh.a_2.d())
            .J {
                ConfigManager.getInstance()
            }
            .M { NetworkInfoCache.getNetworkInfo() }
            .t(3L, TimeUnit.SECONDS)
            .M { info ->
                Log.debug(this.javaClass.name, "success NetworkInfo => $info")
                observeAvailable(firstLaunch)
            }
            .d0(fh.a_2.b())
            .z0(
                { launchPageData ->
                    Log.info(this, "launching page=$launchPageData ")
                    messagesFlow.tryEmit(launchPageData)
                },
                { err ->
                    Log.error(this.javaClass.name, "error NetworkInfo => $err")
                    // Any error reaching this lambda is turned into the NO_INTERNET_STUB page
                    // rather than a Connection state.
                    messagesFlow.tryEmit(LauncherState.Launch(AppConstants.NO_INTERNET_STUB, null, null))
                }
            )
            .let { addSubscription(it) }
    }
}
