/*
 * Draws a list of chart points as a bar chart with a fixed number of slots (MAX_BAR_COUNT), with
 * no axes, legend, value labels or touch. createChart sets up the view once. setDataToChart turns
 * the points into entries, padding zero bars at the left, and then either builds the single
 * BarDataSet or, when the chart already holds one, swaps in the new values. Each pass sets the x
 * axis to the data set's x range and the y axis to the range of the real points plus a small
 * margin, then redraws. clear drops the data, so the next call builds a new data set.
 */
package com.talnemex.iot.holders

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.talnemex.iot.interfaces.items.ChartPointItem
import com.talnemex.iot.leanback.R
import com.talnemex.utils.Log

class WidgetBarChartViewHolder(private val chartImage: BarChart) {
    companion object {
        /**
         * Number of bar slots always drawn: shorter inputs are padded with zero bars, and longer
         * ones are cut to this many points.
         */
        const val MAX_BAR_COUNT = 25
    }

    /**
     * Used only in log messages to tell charts apart.
     */
    var title: String = ""

    /**
     * Call once before data arrives; the empty no-data text means an empty chart shows nothing.
     */
    fun createChart() {
        chartImage.apply {
            setTouchEnabled(false)
            xAxis.isEnabled = false
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
            description.isEnabled = false
            setNoDataText("")
        }
    }

    fun clear() {
        Log.d(this, "Clearing chart $title")
        // With data null, chartHasDataSet becomes false, so the next setDataToChart creates a
        // fresh data set and hides the legend again.
        chartImage.data = null
    }

    fun setDataToChart(values: List<ChartPointItem>?, color: String?) {
        Log.d(this, "Received data for $title, values.size=${values?.size}")
        // A null list leaves the current bars untouched.
        values?.let {
            setDataEntriesToChart(values.toEntryList(), color)
        }
    }

    /**
     * Returns null, after logging, for any string that Color.parseColor rejects, so callers fall
     * back to the default or current colour.
     */
    private fun String.parseColor(): Int? = try {
        Color.parseColor(this)
    } catch (e: Exception) {
        Log.e(e)
        null
    }

    private fun setDataEntriesToChart(values: BarValues, color: String?) {
        Log.d(this, "setDataToChart: Logging values title=$title")
        values.entries.forEach {
            Log.d(this, "x=${it.x} y=${it.y}  title=$title")
        }
        Log.d(this, "setDataToChart: End logging values  title=$title")
        // Only the first data set is ever used; the update path keeps its styling and replaces
        // only its values.
        if (chartHasDataSet) {
            // If chart contains dataSet, the dataSet will be updated
            updateChartDataSet(values, color)
        } else {
            // New dataSet will be created if there is no dataSet yet
            val dataSet = createDataSet(values.entries, color)
            // Axis bounds are read from the data set's computed x range, so this must run after
            // createDataSet has built it.
            setMinAndMaxValues(dataSet, values.validEntries)
            setDataSetToChart(dataSet)
            // hide label
            chartImage.legend.apply {
                isEnabled = false
            }
        }
        // Needed so the chart redraws with the new values and axis bounds.
        chartImage.invalidate()
    }

    /**
     * @return up to [MAX_BAR_COUNT] bar entries from the reversed points, padded with zeros at the start
     */
    private fun List<ChartPointItem>.toEntryList(): BarValues {
        // The incoming list is shown in reverse order
        val points = this.reversed()
        val entries = ArrayList<BarEntry>()
        var batchSize = 0

        // If new coming points size is smaller than max displayed bar count, then fill missing
        // items at first position with zeros
        if (points.size < MAX_BAR_COUNT) {
            // Example: 3 points give batchSize 22, so x 0..21 get zero bars and x 22..24 hold the
            // reversed points. 30 points give batchSize 0, and only the first 25 reversed points,
            // that is the last 25 of the input, are kept.
            batchSize = MAX_BAR_COUNT - points.size

            repeat(batchSize) {
                entries.add(BarEntry(it.toFloat(), 0f))
            }
        }
        for (i in batchSize until MAX_BAR_COUNT) {
            val index = i - batchSize
            // The upper bound drops any reversed point past the 25th.
            if (index >= 0 && index < points.size) {
                val y = points[index].y.toFloat()
                entries.add(BarEntry(i.toFloat(), y))
            }
        }

        // Entries without the zero padding are used to set min and max scale of the y axis
        val validEntries: List<BarEntry> = entries.subList(batchSize, entries.size)
        // validEntries is a subList view over entries. For an empty input it is empty, which
        // leaves the y axis bounds as they were.
        return BarValues(entries, validEntries)
    }

    private fun setDataSetToChart(dataSet: BarDataSet) {
        val data = BarData(dataSet).apply {
            // Bar width is a fraction of the one-unit spacing between x values, which leaves a gap
            // between bars.
            barWidth = 0.65f
        }
        chartImage.data = data
    }

    private fun createDataSet(values: List<BarEntry>, color: String?): BarDataSet {
        Log.d(this, "setDataToChart: new data title=$title")
        val dataSet = BarDataSet(values, null)
        dataSet.setDrawIcons(false)
        // The resource colour is the default; a parseable colour string overrides it.
        var colorRes = ContextCompat.getColor(chartImage.context, R.color.chart_widget_fill_color)
        color?.let { colorRes = it.parseColor() ?: colorRes }
        dataSet.color = colorRes
        dataSet.formLineWidth = 1f
        // Zero text size hides the value labels above the bars.
        dataSet.valueTextSize = 0f
        return dataSet
    }

    private fun updateChartDataSet(values: BarValues, color: String?) {
        // Assumes index 0 holds a BarDataSet, which holds while setDataSetToChart is the only code
        // that fills the chart.
        val dataSet = chartImage.data.getDataSetByIndex(0) as BarDataSet
        Log.d(this, "updateChartDataSet: dataSet= $dataSet  title=$title")
        dataSet.values = values.entries
        color?.let {
            // A null or unparseable colour keeps the previous colour.
            it.parseColor()?.let { setColor -> dataSet.color = setColor }
        }
        setMinAndMaxValues(dataSet, values.validEntries)
        // Notifies the data set, then the chart data, then the chart, so cached bounds are
        // recalculated before the next draw.
        dataSet.notifyDataSetChanged()
        chartImage.data.notifyDataChanged()
        chartImage.notifyDataSetChanged()
    }

    private val chartHasDataSet: Boolean
        private get() = chartImage.data != null && chartImage.data.dataSetCount > 0

    private fun setMinAndMaxValues(dataSet: BarDataSet, values: List<BarEntry>) {
        // x axis will have constant size (25 values)
        Log.d(this, "xMin= ${dataSet.xMin} xMax=${dataSet.xMax} title=$title")
        // Because of the padding, this x range is 0..24 whenever entries exist, which keeps the
        // bar positions fixed.
        setMinAndMaxValuesX(dataSet.xMin, dataSet.xMax)

        // y axis scale will be dynamic
        setMinAndMaxValuesY(values)
    }

    private fun setMinAndMaxValuesY(values: List<BarEntry>) {
        var yMin: Float? = null
        var yMax: Float? = null
        if (values.isNotEmpty()) {
            // Example: real values 2 and 5 set the left axis to 1.9..5.1. Only real points count
            // here, so the zero padding does not pull the minimum down to 0.
            yMin = values.minBy { it.y }?.y
            yMax = values.maxBy { it.y }?.y

            yMin?.let { yMinValue ->
                yMax?.let { yMaxValue ->
                    val diffY = 0.10F
                    setMinAndMaxValuesY(yMinValue - diffY, yMaxValue + diffY)
                }
            }
        }
    }

    private fun setMinAndMaxValuesX(xMin: Float, xMax: Float) {
        val xAxis = chartImage.xAxis
        xAxis.axisMinimum = xMin
        xAxis.axisMaximum = xMax
    }

    private fun setMinAndMaxValuesY(yMin: Float, yMax: Float) {
        val axisLeft = chartImage.axisLeft
        axisLeft.axisMinimum = yMin
        axisLeft.axisMaximum = yMax
    }

    /**
     * entries holds every bar including the padding; validEntries holds only the bars built from
     * real points.
     */
    private data class BarValues(val entries: List<BarEntry>, val validEntries: List<BarEntry>)
}
