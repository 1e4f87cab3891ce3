package by.a1.common.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import by.a1.common.api.AvailabilityManager
import by.a1.common.awaitMain
import com.talnemex.connectivity.ConnectionStatus
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The connection state follows the device's network as the registered callback reports it (Wi-Fi, then
 * lost), and the service's geo availability comes from the server.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionManagerTest {

    @Test
    fun connectionStateFollowsTheNetworkAndAvailabilityComesFromTheServer() {
        // the server's network is in a served country; its answer is kept until the connection changes
        assertEquals(true, runBlocking { AvailabilityManager.check() })
        backend!!.setNetworkCountry("FR")

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(network, wifi)
        // the app's LibraryInit registered the default-network callback at start
        val callbacks = shadowOf(connectivity).networkCallbacks
        assertTrue(callbacks.isNotEmpty())
        callbacks.forEach { it.onCapabilitiesChanged(network, wifi) }
        awaitMain { ConnectionManager.currentStatus() == ConnectionStatus.CONNECTED_WIFI }
        assertTrue(ConnectionManager.isOnline())

        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        callbacks.forEach { it.onLost(network) }
        awaitMain { ConnectionManager.currentStatus() == ConnectionStatus.DISCONNECTED }

        // the connection changed: the server is asked again, and its network is now outside the served countries
        awaitMain { runBlocking { !AvailabilityManager.check() } }
    }

    companion object {
        private var backend: stubs.backend.StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = stubs.backend.StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
