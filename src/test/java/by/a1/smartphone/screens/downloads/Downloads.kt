package by.a1.smartphone.screens.downloads

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import by.a1.common.features.downloads.preferences.DownloadQualityIsSetPreference
import by.a1.common.features.downloads.preferences.WiFiOnlyPreference
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs

/** Test helper: a validated mobile network, downloads allowed over it, 400 MB free and a download quality already chosen. */
fun allowDownloads() {
    val app = RuntimeEnvironment.getApplication()
    WiFiOnlyPreference.value = false
    DownloadQualityIsSetPreference.value = true
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    val validated = ShadowNetworkCapabilities.newInstance()
    shadowOf(validated).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
    shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, validated)
    ShadowStatFs.registerStats(app.filesDir, 200_000, 100_000, 100_000)
}
