/*
 * Gates app startup on the view model's sslErrorState and routes LauncherState updates to screens.
 * A true state dismisses any invalid-date dialog and runs the startup chain: sign-in page
 * registration, ad setup, services, session and a local broadcast. A false state shows a
 * non-cancellable InvalidDateDialogFragment. Until the state is true, onResume asks the view model
 * to check again, so returning from date settings can unblock startup. onDataState toggles the
 * internet-settings controls or opens pages, and inserts onboarding before navigation on first run
 * or after an update.
 */
package com.talnemex.androidtv.activity.launcher

import advertising.AdConfig
import advertising.AdsState
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import appinfo.AppInfoUtils
import com.talnemex.ad.ObserveAdEnabledInteractor
import com.talnemex.api.DeviceInfo
import com.talnemex.app.AppConstants
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.kotlin.extensions.rx.safeSubscribeBy
import com.talnemex.kotlin.extensions.rx.safeSubscribeSingleBy
import com.talnemex.leanback.LibraryInit
import com.talnemex.leanback.activity.SignInSimpleActivity
import com.talnemex.leanback.databinding.ActivityLauncherBinding
import com.talnemex.mvvm.base.ActivityBindingDelegate
import com.talnemex.utils.AuthConfigManager
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.LocalBroadcaster
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import tasks.TaskRunner

class LauncherActivity : MvvmBaseActivity<ActivityLauncherBinding, LauncherViewModel, LauncherState>() {

    override val binding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivityLauncherBinding.inflate(activity.layoutInflater)
    }
    override val viewModel by viewModels<LauncherViewModel>()

    /**
     * This field holds the dialog shown for a false state so it can be dismissed later. After
     * recreation it is null, so lookups fall back to the fragment manager tag.
     */
    private var invalidDateFragment: InvalidDateDialogFragment? = null

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        super.onInitializationFinished(savedInstanceState)
        lifecycleScope.launch {
            // Continue startup only once the device date is valid, otherwise ask the user to fix it
            viewModel.sslErrorState.filterNotNull().collectLatest {
                if (it) {
                    (invalidDateFragment ?: supportFragmentManager.findFragmentByTag(InvalidDateDialogFragment::class.java.name) as? InvalidDateDialogFragment)?.dismiss()
                    invalidDateFragment = null
                    initLoginAndRegistrationPages()
                    initAdvertisement()
                    viewModel.initServices()
                    startSession(savedInstanceState)
                    LocalBroadcaster.getInstance().sendBroadcast(Intent("launcher_start_action"))
                } else {
                    // Reusing a dialog already registered under the tag keeps repeated false
                    // values from stacking several dialogs.
                    val dialog = supportFragmentManager.findFragmentByTag(InvalidDateDialogFragment::class.java.name) as? InvalidDateDialogFragment
                        ?: InvalidDateDialogFragment()
                    // With cancelling disabled, the user can leave the dialog only through its
                    // exit or date-settings buttons.
                    dialog.isCancelable = false
                    setFinishOnTouchOutside(false)
                    invalidDateFragment = dialog
                    // The isAdded check prevents calling show a second time on a dialog that is
                    // already attached.
                    if (!dialog.isAdded) invalidDateFragment?.show(supportFragmentManager, InvalidDateDialogFragment::class.java.name)
                }
            }
        }
    }

    private fun setInternetSettingsVisible(visible: Boolean) {
        binding.run {
            actionInternetSettings.visibility = if (visible) View.VISIBLE else View.GONE
            description.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) {
                actionInternetSettings.requestFocus()
                actionInternetSettings.setOnClickListener {
                    // On API 28 and below this opens the general settings screen. Newer versions
                    // go straight to Wi‑Fi settings.
                    val action = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) Settings.ACTION_SETTINGS
                    else Settings.ACTION_WIFI_SETTINGS
                    val intent = Intent(action).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                    startActivity(intent)
                }
            } else {
                // When hidden, the listener and focus are cleared so the gone button keeps
                // neither.
                actionInternetSettings.setOnClickListener(null)
                actionInternetSettings.clearFocus()
            }
        }
    }

    private fun initAdvertisement() {
        // Ads are configured only when the config enables them. AdConfig is filled before the
        // interactor starts observing, and each emission pushes its enabled flag into AdsState.
        if (ConfigManager.getInstance().isAdsEnabled()) {
            AdConfig.getInstance().apply {
                packageName(applicationContext.packageName)
                rawAdTagUrl(ConfigManager.getInstance().getRawAdTagUrl())
                platformId(ConfigManager.getInstance().getPlatformId())
                deviceAppVersion(DeviceInfo.getAppVersion())
                deviceId(AppInfoUtils.getDeviceId(applicationContext))
            }.let {
                TaskRunner.run {
                    ObserveAdEnabledInteractor().interact().safeSubscribeBy {
                        AdsState.update(it.isEnabled())
                    }
                }
            }
        }
    }

    // Sign-in pages are registered once the device is online and the auth config is loaded
    private fun initLoginAndRegistrationPages() {
        // Registration waits until the connection is online and then until the auth config has
        // loaded. Only the success callback registers both pages.
        ConnectionManager.waitUntilOnline().andThen(AuthConfigManager.getConfigAsync()).safeSubscribeSingleBy {
            LibraryInit.registerPage(AppConstants.SIGN_IN, SignInSimpleActivity::class, Intent.FLAG_ACTIVITY_CLEAR_TOP)
            LibraryInit.registerPage(AppConstants.PHONE_SIGN_IN, SignInSimpleActivity::class, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    private fun startSession(savedInstanceState: Bundle?) {
        // Passes true only on a fresh launch, not when the activity is recreated from saved state.
        viewModel.observeNetworkInfo2(savedInstanceState == null)
    }

    override fun onResume() {
        super.onResume()
        // Once the state is true the check is never repeated. Otherwise every resume, such as
        // returning from date settings, triggers a new check that feeds the collector above.
        if (viewModel.sslErrorState.value == true) return
        viewModel.checkForSslError()
    }

    override fun onDataState(dataState: LauncherState) {
        super.onDataState(dataState)
        when (dataState) {
            is LauncherState.InternetSettings -> setInternetSettingsVisible(dataState.isVisible)
            LauncherState.Language -> showPage(AppConstants.LANGUAGE)
            LauncherState.SignIn -> showPage(AppConstants.SIGN_IN)
            LauncherState.CheckInternet -> showPage(AppConstants.CHECK_INTERNET)
            is LauncherState.Loading -> Unit
            is LauncherState.Navigate -> {
                // Skips navigation while the activity is finishing, for example after the dialog's
                // exit button.
                if (!isFinishing) {
                    // The target page opens directly if onboarding is disabled, or if it was
                    // already shown and the app was not updated. In every other case onboarding
                    // opens instead, is marked shown and the current version is stored. After an
                    // update, isAppUpdated is true, so onboarding appears once more.
                    if ((viewModel.isOnboardingShowed && !viewModel.isAppUpdated) || !ConfigManager.getInstance().isOnboardingEnabled()) {
                        showPage(dataState.path, dataState.info, dataState.tracking)
                    } else {
                        showPage(AppConstants.ONBOARDING)
                        viewModel.isOnboardingShowed = true
                        viewModel.setUpdatedAppVersion(AppInfoUtils.getVersionName(this))
                    }
                }
            }
        }
    }

    override fun shouldShowActionBar(): Boolean = false

    companion object {
        init {
            // Runs once when the class is initialized, so vector drawables from resources are
            // enabled before any launcher layout inflates.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
