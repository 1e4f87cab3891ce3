/*
 * Draws chart points as a filled, smoothed line with no axes, legend, circles, labels or touch,
 * stretched past the left edge. setDataToChart reverses the points, shifts x so the smallest x
 * becomes 0, and stores that shift in minX. It then either builds the single LineDataSet or
 * replaces the values of the existing one. Each pass sets the x axis to the data's x range and the
 * y axis to its range widened by 1 on each side. The fill reads the y axis minimum at draw time,
 * so the area under the line reaches the bottom. clear drops the data so the next call rebuilds.
 */
package com.talnemex.iot.holders

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.talnemex.iot.interfaces.items.ChartPointItem
import com.talnemex.iot.leanback.R
import com.talnemex.utils.Log

class WidgetLineChartViewHolder(private val chartImage: LineChart) {
    var title: String = ""
    /**
     * Offset subtracted from every x in the last conversion. It is null until the first data
     * arrives and 0.0 after an empty list. It can be read from outside to map chart x values back
     * to input x values.
     */
    var minX: Double? = null

    fun createChart() {
        chartImage.apply {
            setTouchEnabled(false)
            setDrawGridBackground(false)
            xAxis.isEnabled = false
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
            description.isEnabled = false
            setNoDataText("")
            // Show chart edge to edge
            setViewPortOffsets(-40f, 0f, 0f, 0f)
        }
    }

    fun clear() {
        Log.d(this, "Clearing chart $title")
        chartImage.data = null
    }

    fun setDataToChart(values: List<ChartPointItem>?, color: String?) {
        Log.d(this, "Received data for $title")
        // A null list leaves the current line unchanged.
        values?.let {
            setDataEntriesToChart(values.toEntryList(), color)
        }
    }

    /**
     * Returns null, after logging, for any string that Color.parseColor rejects, so callers keep a
     * fallback colour.
     */
    private fun String.parseColor(): Int? {
        Log.d(this@WidgetLineChartViewHolder, "parseColor $this")
        return try {
            Color.parseColor(this)
        } catch (e: Exception) {
            Log.e(e)
            null
        }
    }

    private fun setDataEntriesToChart(values: List<Entry>, color: String?) {
        Log.d(this, "setDataToChart: Logging values title=$title")
        values.forEach {
            Log.d(this, "x=${it.x} y=${it.y}  title=$title")
        }
        Log.d(this, "setDataToChart: End logging values  title=$title")
        // Only the first data set is used; an existing one keeps its styling and only gets new
        // values.
        if (chartHasDataSet) {
            // If chart contains dataSet, the dataSet will be updated
            updateChartDataSet(values, color)
        } else {
            // New dataSet will be created if there is no dataSet yet
            val dataSet = createDataSet(values, color)
            // Axis bounds come from the data set's computed min and max, so this runs after the
            // data set is built.
            setMinAndMaxValues(dataSet)
            setDataSetToChart(dataSet)
            // hide label
            chartImage.legend.apply {
                isEnabled = false
            }
        }
        chartImage.invalidate()
    }

    private fun List<ChartPointItem>.toEntryList(): List<Entry> {
        // The incoming list is shown in reverse order
        val points = this.reversed()

        // Shift every x value by the min x value, so the chart starts at 0
        val minX = points.minBy { it.x }?.x ?: 0.0

        // Example: x values 100, 105 and 110 become 0, 5 and 10, and minX becomes 100. The field
        // is written after mapping, so it always matches the returned entries.
        return points
            .map { Entry((it.x - minX).toFloat(), it.y.toFloat()) }
            .also { this@WidgetLineChartViewHolder.minX = minX }
    }

    private fun setDataSetToChart(dataSet: LineDataSet) {
        val dataSets = ArrayList<ILineDataSet>().apply {
            add(dataSet)
        }
        val data = LineData(dataSets)
        chartImage.data = data
    }

    private fun createDataSet(values: List<Entry>, color: String?): LineDataSet {
        Log.d(this, "setDataToChart: color=$color this=$this")
        val dataSet = LineDataSet(values, null)
        dataSet.setDrawIcons(false)
        var colorRes = ContextCompat.getColor(chartImage.context, R.color.chart_widget_fill_color)
        color?.let { colorRes = it.parseColor() ?: colorRes }
        dataSet.color = colorRes
        dataSet.setDrawCircles(false)
        // Horizontal Bezier mode smooths the line between points; circles and value text are
        // turned off.
        dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        dataSet.lineWidth = 1f
        dataSet.formLineWidth = 1f
        dataSet.valueTextSize = 0f
        dataSet.setDrawFilled(true)
        // The fill's lower bound is read from the axis when drawing, so it follows later changes
        // to the y axis minimum.
        dataSet.fillFormatter = IFillFormatter { _, _ ->
            val chartMinY = chartImage.axisLeft.axisMinimum
            chartMinY
        }
        dataSet.fillColor = colorRes
        return dataSet
    }

    private fun updateChartDataSet(values: List<Entry>, color: String?) {
        // Assumes index 0 is a LineDataSet, as set by setDataSetToChart.
        val dataSet = chartImage.data.getDataSetByIndex(0) as LineDataSet
        Log.d(this, "updateChartDataSetWithColor: dataSet= $dataSet  title=$title")
        dataSet.values = values
        color?.let {
            // A parseable colour updates the line and fill together; otherwise both keep their
            // colour.
            it.parseColor()?.let { setColor ->
                dataSet.color = setColor
                dataSet.fillColor = setColor
            }
        }
        setMinAndMaxValues(dataSet)
        // The notification order lets the data set, the chart data and the chart recompute their
        // bounds before the next draw.
        dataSet.notifyDataSetChanged()
        chartImage.data.notifyDataChanged()
        chartImage.notifyDataSetChanged()
    }

    private val chartHasDataSet: Boolean
        private get() = chartImage.data != null && chartImage.data.dataSetCount > 0

    private fun setMinAndMaxValues(dataSet: LineDataSet) {
        Log.d(this, "xMin= ${dataSet.xMin} xMax=${dataSet.xMax} title=$title")
        setMinAndMaxValuesX(dataSet.xMin, dataSet.xMax)
        // Example: y values from 3 to 7 give a left axis of 2..8.
        Log.d(this, "yMin= ${dataSet.yMin} yMax=${dataSet.yMax} title=$title")
        // y axis scale will be dynamic
        setMinAndMaxValuesY(dataSet.yMin - 1, dataSet.yMax + 1)
    }

    private fun setMinAndMaxValuesX(xMin: Float, xMax: Float) {
        val xAxis = chartImage.xAxis
        xAxis.axisMinimum = xMin
        xAxis.axisMaximum = xMax
    }

    private fun setMinAndMaxValuesY(yMin: Float, yMax: Float) {
        val axisLeft = chartImage.axisLeft
        axisLeft.axisMinimum = yMin
        // Guards against a zero-height axis by setting the maximum one above the minimum.
        if (yMin == yMax) {
            axisLeft.axisMaximum = yMin + 1
        } else {
            axisLeft.axisMaximum = yMax
        }
    }
}
