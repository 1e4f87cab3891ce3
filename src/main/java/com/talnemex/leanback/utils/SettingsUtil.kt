/*
 * Builds the launcher's settings list from system settings activities found through the package
 * manager, adds optional help and DVB scan entries, and opens the chosen activity. The activity
 * query runs once and is cached. Titles and icons are rebuilt on every call: known activities get
 * the app's own titles and icons, and the network entry shows the connected Wi-Fi name when it can
 * be read. getSettings returns an empty list unless the app is configured as a launcher.
 */
package com.talnemex.leanback.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.talnemex.app.Page
import by.a1.common.TvApplication
import com.talnemex.leanback.R
import com.talnemex.leanback.items.ExternalSettingsPage
import by.a1.commonUtils.PermissionUtil
import com.talnemex.libmediaplayercommon.base.player.DvbManager
import com.talnemex.utils.FtuInteractor
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.SettingsPageItem
import com.talnemex.v3.items.SettingsPageItemBase

object SettingsUtil {

    /**
     * Maps activity class names to title string resources. Both general settings activities share
     * one title.
     */
    private val SETTINGS_TITLES = HashMap<String, Int>()
    private var SETTINGS_ACTIVITY_NAME_1 = "com.android.tv.settings.MainSettings"
    private var SETTINGS_ACTIVITY_NAME_2 = "com.android.settings.Settings"
    private var NETWORK_ACTIVITY_NAME = "com.android.tv.settings.connectivity.NetworkActivity"
    private val SETTINGS_ITEMS = ArrayList<SettingsPageItemBase>()
    init {
        SETTINGS_TITLES[SETTINGS_ACTIVITY_NAME_1] = R.string.title_setup
        SETTINGS_TITLES[SETTINGS_ACTIVITY_NAME_2] = R.string.title_setup
        SETTINGS_TITLES[NETWORK_ACTIVITY_NAME] = R.string.title_network
    }
    /**
     * Filled by the first getSettingsInternal call and never refreshed, so activities installed
     * later are not picked up while the process is alive.
     */
    private var resolveInfos: List<ResolveInfo>? = null


    /**
     * Returns all settings items from application meta info and from application inner code.
     *
     * If application module isn't main launcher, returns empty list.
     *
     * @param context context
     * @return settings items, modified for Application
     */
    fun getSettings(context: Context): List<SettingsPageItemBase> {
        return if (context.resources
                        .getBoolean(R.bool.is_launcher)) {
            getSettingsInternal(context)
        } else {
            emptyList()
        }
    }

    private fun getSettingsInternal(context: Context): List<SettingsPageItemBase> {
        if (resolveInfos == null) resolveInfos = getSettingsInfos(context)
        // The result lists external settings pages in query order, then the help item if
        // FtuInteractor provides one, then the DVB scan page when DVB is available.
        val settingsItems: MutableList<SettingsPageItemBase> = resolveInfos?.map<ResolveInfo, SettingsPageItemBase> { resolveInfo ->
            val title = getSettingTitle(resolveInfo, context)
            val icon = getSettingIcon(resolveInfo, context)
            return@map ExternalSettingsPage(title, icon, resolveInfo)
        }?.toMutableList() ?: ArrayList()
        FtuInteractor.ftuHelpItem?.let { settingsItems.add(it) }
        if (DvbManager.getInstance().isAvailable)
            settingsItems.add(SettingsPageItem( Page.DVB_SCAN, context.resources.getString(R.string.scanning_channels), ContextCompat.getDrawable(context, R.drawable.ic_scan_channels),null))
        return settingsItems
    }

    /**
     * Prefers Wi-Fi settings activities in the leanback settings category and falls back to any
     * activity that handles the Wi-Fi settings action. If both queries are empty, infos[0] throws
     * IndexOutOfBoundsException.
     */
    fun getWifiSettings(context: Context): ResolveInfo {
        val pm = context.packageManager
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        intent.addCategory(Intent.CATEGORY_LEANBACK_SETTINGS)
        var infos = pm.queryIntentActivities(intent, 0)
        if (infos.isEmpty())
            infos = pm.queryIntentActivities(Intent(Settings.ACTION_WIFI_SETTINGS), 0)
        return infos[0]
    }

    /**
     * Uses the same two-step query for the main settings entry, but unlike getWifiSettings it can
     * return an empty list.
     */
    fun getSettingsInfos(context: Context): List<ResolveInfo> {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LEANBACK_SETTINGS)
        var infos = pm.queryIntentActivities(intent, 0)
        if (infos.isEmpty())
            infos = pm.queryIntentActivities(Intent(Settings.ACTION_SETTINGS), 0)
        return infos
    }

    fun openSettings(page: ExternalSettingsPage) {
        // Nothing starts if no activity has been recorded as last started, or if that activity is
        // finishing.
        val activity = LastStartedActivityLink.getActivity()
        if (activity != null && !activity.isFinishing)
            activity.startActivity(createIntent(page.resolveInfo))
    }

    /**
     * Targets the exact resolved activity by package and class name, and sets NEW_TASK so it
     * starts in a new task.
     */
    fun createIntent(resolveInfo: ResolveInfo): Intent {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.setClassName(resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.name)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    fun getSettingTitle(resolveInfo: ResolveInfo, context: Context) : String {
        val pm = context.packageManager
        val name = resolveInfo.activityInfo.name
        // For the network activity, the title is the current Wi-Fi name when the active network is
        // connected or connecting and getActiveWifiName returns a name. Otherwise it falls through
        // to the normal title rules.
        if (TextUtils.equals(name, NETWORK_ACTIVITY_NAME)) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifiInfo = connectivityManager.activeNetworkInfo
            if(wifiInfo != null && wifiInfo.isConnectedOrConnecting) {
                getActiveWifiName(context, wifiInfo)?.let { return it }
            }
        }
        // Names found in the map use the app's string resource, and any other activity uses the
        // label the package manager loads for it.
        return if (SETTINGS_TITLES[name] != null)  TvApplication.instance.resources.getString(SETTINGS_TITLES[name] ?: 0) else resolveInfo.loadLabel(pm).toString()
    }

    private fun getSettingIcon(resolveInfo: ResolveInfo, context: Context) : Drawable {
        val name = resolveInfo.activityInfo.name

        return when {
            // Known settings and network activities get app drawables, and every other activity
            // uses the icon the package manager loads for it.
            TextUtils.equals(name, SETTINGS_ACTIVITY_NAME_1) || TextUtils.equals(name, SETTINGS_ACTIVITY_NAME_2) -> context.getDrawable(R.drawable.ic_settings)
            TextUtils.equals(name, NETWORK_ACTIVITY_NAME) -> context.getDrawable(R.drawable.wifi_large)
            else -> resolveInfo.loadIcon(context.packageManager)
        }
    }

    private fun getActiveWifiName(context: Context, wifiInfo: NetworkInfo): String? {
        // Returns null unless the active network is Wi-Fi, Wi-Fi is enabled, ACCESS_WIFI_STATE is
        // granted, and the supplicant state maps to CONNECTED or OBTAINING_IPADDR.
        if (wifiInfo.type == ConnectivityManager.TYPE_WIFI) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled
                    && PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                val connectionInfo = wifiManager.connectionInfo
                if (connectionInfo != null) {
                    val info = WifiInfo.getDetailedStateOf(connectionInfo.supplicantState)
                    if (info == NetworkInfo.DetailedState.CONNECTED || info == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        // Quote characters become NUL characters, which count as whitespace in the
                        // trim below, so quotes at the ends are removed.
                        val ssid = connectionInfo.ssid.replace('"', '\u0000')
                        var start = 0
                        var len = ssid.length - 1

                        // Trims characters up to and including space from both ends: start moves
                        // forward past leading ones, then len moves back past trailing ones. For a
                        // quoted SSID Home, the string is NUL Home NUL, start stops at 1, len
                        // stops at 4, and the result is Home.
                        var wasSpace = true
                        while (start <= len) {
                            val ch = ssid[if (wasSpace) start else len]
                            val isSpace = ch <= ' '
                            if (wasSpace) {
                                if (!isSpace) wasSpace = false else ++start
                            } else {
                                if (!isSpace) break else --len
                            }
                        }
                        return ssid.subSequence(start, len + 1).toString()
                    }
                }
            }
        }
        return null
    }
}
