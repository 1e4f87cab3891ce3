package by.a1.common.api.offline

import android.content.Context
import android.net.ConnectivityManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The offline state that pages and downloads read says offline only while the device has no connection. */
@RunWith(RobolectricTestRunner::class)
class OfflineModeManagerTest {

    @Test
    fun aConnectedDeviceIsNotOffline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        assertTrue(connectivity.activeNetworkInfo?.isConnected == true)
        assertFalse(OfflineModeManager.isOffline)
        assertFalse(OfflineModeManager.offlineStateFlow().value)
    }
}
