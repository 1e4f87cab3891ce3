package com.talnemex.widgets

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The page dots: a tap just left of the centred row goes back one page.
 */
@RunWith(RobolectricTestRunner::class)
class PageIndicatorTest {

    @Test
    fun aTapJustLeftOfTheDotsGoesBackOnePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val indicator = PageIndicator(activity).apply { isClickable = true }
        indicator.setPages(4)
        indicator.setActivePage(2, false)
        indicator.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY)
        )
        // Four dots of 4px radius and no margin make a 32px row starting at x = 184.
        val x = 180f
        indicator.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        indicator.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10f, 0))

        assertEquals(1, indicator.activePage)
    }
}
