/*
 * Static helpers that read and change the device's network state through the system WifiManager
 * and ConnectivityManager, each taken from the application context. Every Wi-Fi call is gated by a
 * runtime permission check, and when a permission is missing the methods return a fixed fallback
 * or do nothing. getActiveNetworkName prefers the connected Wi-Fi SSID and otherwise uses the
 * network's type name.
 */
package com.talnemex.leanback.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import by.a1.commonUtils.PermissionUtil;

import java.util.List;

public class NetworkUtils {
    public static boolean hasAnyConfiguredWifiNetworks(Context context) {
        // Starts as true, so without ACCESS_WIFI_STATE the answer is true. With the permission, a
        // null or empty configured list gives false.
        boolean hasAnyConfiguredNetworks = true;
        if (PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> configuredNetworks = manager.getConfiguredNetworks();
            hasAnyConfiguredNetworks = configuredNetworks != null && !configuredNetworks.isEmpty();
        }
        return hasAnyConfiguredNetworks;
    }

    public static void enableWiFi(Context context) {
        if (PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Turning Wi-Fi on also needs CHANGE_WIFI_STATE; if either permission is missing, the
            // call is skipped with no error.
            if (PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission.CHANGE_WIFI_STATE)) {
                manager.setWifiEnabled(true);
            }
        }
    }

    public static boolean hasEthernetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists, is connected or connecting, and is Ethernet; a
        // Wi-Fi or mobile link gives false.
        return netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    @Nullable
    public static String getActiveNetworkName(Context context, NetworkInfo networkInfo) {
        // Non-Wi-Fi networks skip the SSID lookup. A null or empty SSID falls back to the type
        // name, so a Wi-Fi link whose SSID cannot be read is reported as "WIFI".
        String networkName = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? getActiveWifiName(context, networkInfo) : null;
        if (TextUtils.isEmpty(networkName))
            networkName = networkInfo.getTypeName();

        return networkName;
    }

    @Nullable
    private static String getActiveWifiName(Context context, NetworkInfo networkInfo) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (PermissionUtil.hasPermission(context.getApplicationContext(), android.Manifest.permission.ACCESS_WIFI_STATE)
                    && wifiManager.isWifiEnabled()) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    // The SSID is returned only while the supplicant state maps to CONNECTED or
                    // OBTAINING_IPADDR; a link that is still authenticating yields null.
                    NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(connectionInfo.getSupplicantState());
                    // Quote marks are replaced by NUL characters, which trim then strips from both
                    // ends because they are below U+0020. For example, the quoted SSID "Home"
                    // becomes NUL Home NUL, then Home.
                    if (detailedState == NetworkInfo.DetailedState.CONNECTED || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR)
                        return connectionInfo.getSSID().replace('"', Character.MIN_VALUE).trim();
                }
            }
        }

        return null;
    }
}
