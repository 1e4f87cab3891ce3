package by.a1.androidTv.newscreens.banners

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import by.a1.androidTv.TvTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner as CallToActionBannerItem

/** The focused call-to-action banner runs its first action on Left and its second on Right. */
@RunWith(TvTestRunner::class)
class CallToActionBannerTest {

    @Test
    fun leftAndRightRunTheBannersActions() {
        val pressed = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val focus = remember { FocusRequester() }
            CallToActionBanner(
                Modifier.focusRequester(focus).focusable(),
                enabled = true,
                size = 200.dp,
                shape = RoundedCornerShape(8.dp),
                item = CallToActionBannerItem(id = "cta-1"),
                onClick = { pressed += "enter" },
                firstAction = { pressed += "first" },
                secondAction = { pressed += "second" },
            )
            LaunchedEffect(Unit) { focus.requestFocus() }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        for (key in listOf(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT)) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(listOf("first", "second"), pressed)
    }
}
