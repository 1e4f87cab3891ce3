package by.a1.smartphone.screens.offline

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import by.a1.common.api.offline.OfflineModeManager
import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import com.talnemex.connectivity.ConnectionManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/** With the network lost, a failed request opens the offline page; its About button opens the about page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun aLostNetworkOpensTheOfflinePage() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork!!
        // the device's network reaches the internet
        val online = ShadowNetworkCapabilities.newInstance()
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { shadowOf(online).addCapability(it) }
        shadowOf(connectivity).setNetworkCapabilities(network, online)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, online) }
        val activity = phone.startMainActivity().get()
        val nav = activity.router.mainNavController

        // then it is lost
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        assertTrue(phone.idleUntil { OfflineModeManager.isOffline })

        // what a request that fails for want of a connection reports
        assertTrue(phone.idleUntil { ConnectionManager.noConnectionDetected(); nav.currentDestination?.id == R.id.destinationOffline })

        assertTrue(phone.idleUntil { activity.getString(R.string.about) in ComposeTaps.texts(activity) })
        ComposeTaps.tap(activity, activity.getString(R.string.about))
        assertTrue(phone.idleUntil { nav.currentDestination?.id == R.id.destinationAbout })
    }
}
