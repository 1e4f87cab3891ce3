package com.talnemex.v3.presenter

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import by.a1.common.awaitMain
import com.talnemex.utils.OfflineModeManager
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The no-connection banner's presenter reports a lost network while it lives, and nothing once destroyed. */
@RunWith(RobolectricTestRunner::class)
class ConnectionPresenterTest {

    @Test
    fun aDestroyedPresenterNoLongerReportsDrops() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork!!
        // the state is published while the app is in the foreground
        Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(OfflineModeManager.isOffline)
        val destroyedDrops = AtomicInteger()
        val liveDrops = AtomicInteger()
        ConnectionPresenter(onDropped = { destroyedDrops.incrementAndGet() }).destroy()
        ConnectionPresenter(onDropped = { liveDrops.incrementAndGet() })

        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        awaitMain { liveDrops.get() > 0 }
        assertEquals(0, destroyedDrops.get())
    }
}
