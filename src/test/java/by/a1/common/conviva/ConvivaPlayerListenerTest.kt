package by.a1.common.conviva

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** After the SDK's init, a listener reports the playback state through the video analytics it builds. */
@RunWith(RobolectricTestRunner::class)
class ConvivaPlayerListenerTest {

    @Test
    fun aListenerReportsThePlaybackStateAfterInit() {
        val context = RuntimeEnvironment.getApplication()
        ConvivaPlayerListener.init(context)
        ConvivaPlayerListener(context).reportPlaybackState()
    }
}
