package by.a1.common.player.legacy.widgets

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The player's live timeline bar: a static progress above the old maximum keeps its value.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineProgressBarTest {

    @Test
    fun aStaticProgressAboveTheOldMaximumKeepsItsValue() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = TimelineProgressBar(activity)
        bar.showStaticProgress(progress = 150, max = 200)

        assertEquals(200, bar.max)
        assertEquals(150, bar.progress)
    }
}
