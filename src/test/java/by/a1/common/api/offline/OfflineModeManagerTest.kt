package by.a1.common.api.offline

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import by.a1.common.awaitMain
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The offline state that pages and downloads read says offline only while the device has no connection. */
@RunWith(RobolectricTestRunner::class)
class OfflineModeManagerTest {

    @Test
    fun theOfflineStateFollowsTheNetwork() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork!!
        val info = connectivity.activeNetworkInfo
        val online = ShadowNetworkCapabilities.newInstance()
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { shadowOf(online).addCapability(it) }
        shadowOf(connectivity).setNetworkCapabilities(network, online)
        // the state is published while the app is in the foreground
        Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(OfflineModeManager.isOffline)

        // the app's LibraryInit registered the default-network callback at start
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        awaitMain { OfflineModeManager.isOffline }
        assertTrue(OfflineModeManager.offlineStateFlow().value)

        shadowOf(connectivity).setActiveNetworkInfo(info)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, online) }
        awaitMain { !OfflineModeManager.isOffline }
    }
}
