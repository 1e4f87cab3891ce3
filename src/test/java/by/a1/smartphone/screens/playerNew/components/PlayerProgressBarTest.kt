package by.a1.smartphone.screens.playerNew.components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlayerProgressBarTest {
    /** A tap on the bar seeks by the current duration, through the current callback, after the duration changes. */
    @Test
    fun aTapSeeksByTheCurrentDuration() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        val firstSeeks = mutableListOf<Long>()
        val secondSeeks = mutableListOf<Long>()
        val state = mutableStateOf(ProgressState(duration = 100_000L) to { ms: Long -> firstSeeks += ms; Unit })
        activity.setContent {
            PlayerProgressBar(Modifier.testTag("bar"), progressState = state.value.first, onSeek = state.value.second)
        }
        val window = activity.window.decorView
        val frame = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        fun idle() = repeat(10) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            window.draw(Canvas(frame))
        }
        fun tapTheMiddle() {
            val bounds = ComposeTaps.nodes(activity).single { it.config.getOrNull(SemanticsProperties.TestTag) == "bar" }.boundsInWindow
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(time, time, action, bounds.center.x, bounds.center.y, 0)
                window.dispatchTouchEvent(event)
                event.recycle()
            }
            idle()
        }
        idle()
        tapTheMiddle()
        val first = firstSeeks.single()

        // the next episode: twice as long, with a seek callback of its own
        state.value = ProgressState(duration = 200_000L) to { ms: Long -> secondSeeks += ms; Unit }
        idle()
        tapTheMiddle()
        assertEquals(listOf(first), firstSeeks)
        assertEquals(2.0 * first, secondSeeks.single().toDouble(), 2.0)
    }
}
