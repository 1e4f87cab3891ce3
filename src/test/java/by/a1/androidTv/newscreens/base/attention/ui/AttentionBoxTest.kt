package by.a1.androidTv.newscreens.base.attention.ui

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.newscreens.helper.image.LocalImageLoader
import coil3.SingletonImageLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The attention box opens with focus on its access button; Down moves it to the close button. */
@RunWith(TvTestRunner::class)
class AttentionBoxTest {

    @Test
    fun downThenEnterPressesTheCloseButton() {
        val pressed = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalImageLoader provides SingletonImageLoader.get(activity)) {
                Box {
                    AttentionBox(
                        title = "Subscription needed",
                        imageResId = by.a1.common.R.drawable.o,
                        accessButtonText = "Subscribe",
                        closeButtonText = "Close",
                        clickAccessButton = { pressed += "access" },
                        clickCloseButton = { pressed += "close" },
                        clickBack = { pressed += "back" },
                    )
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        for (key in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(listOf("close"), pressed)
    }
}
