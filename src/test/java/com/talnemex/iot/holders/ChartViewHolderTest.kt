package com.talnemex.iot.holders

import android.app.Activity
import com.github.mikephil.charting.charts.LineChart
import com.talnemex.iot.interfaces.items.ChartPointItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A sensor's chart: each new series sets the axes to its own range.
 */
@RunWith(RobolectricTestRunner::class)
class ChartViewHolderTest {

    @Test
    fun aSecondSeriesSetsTheAxesToItsRange() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chart = LineChart(activity)
        val holder = ChartViewHolder(chart).apply { createChart() }
        holder.setDataToChart(listOf(ChartPointItem(100.0, 1.0), ChartPointItem(160.0, 4.0)))
        holder.setDataToChart(listOf(ChartPointItem(100.0, 2.0), ChartPointItem(220.0, 9.0)))

        // x runs from 0 to 120 s past the first point, y from 2 to 9
        assertEquals(0f, chart.xAxis.axisMinimum, 0f)
        assertEquals(120f, chart.xAxis.axisMaximum, 0f)
        assertEquals(2f, chart.axisLeft.axisMinimum, 0f)
        assertEquals(9f, chart.axisLeft.axisMaximum, 0f)
    }
}
