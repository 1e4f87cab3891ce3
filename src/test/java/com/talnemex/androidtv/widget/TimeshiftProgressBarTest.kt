package com.talnemex.androidtv.widget

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.items.ProgramEventItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.util.Date

/**
 * The TV player's timeshift bar: a programme that started within the window gets a mark at its start.
 */
@RunWith(RobolectricTestRunner::class)
class TimeshiftProgressBarTest {

    @After
    fun resetHooks() = RxJavaHooks.reset()

    @Test
    fun theFirstDataMarksAProgrammeInsideTheWindow() {
        // the marks are worked out on the computation scheduler: run them in place
        RxJavaHooks.setOnComputationScheduler { Schedulers.immediate() }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = TimeshiftProgressBar(activity, Robolectric.buildAttributeSet().build())
        bar.layout(0, 0, 1000, 10)
        val start = System.currentTimeMillis() - 1_800_000L
        val info = ProgramEventInfoItem(
            "ch-1-e-1", "News", Date(start), Date(start + 3_600_000L), null, null, "ch-1", "First Channel", null, null,
            EventType.CURRENT, false,
        )
        // an hour's window with the programme begun half an hour ago
        bar.setData(3_600_000L, 0, listOf(ProgramEventItem("", "", "p-1", null, "", null, info, null, null, false, emptyList())))
        bar.updateView()

        val marks = mutableListOf<Float>()
        bar.draw(object : Canvas() {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
                marks += startX
            }
        })
        assertEquals(1, marks.size)
        assertEquals(500f, marks.single(), 1f)
    }
}
