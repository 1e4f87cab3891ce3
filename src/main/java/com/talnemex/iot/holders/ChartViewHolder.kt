package com.talnemex.iot.holders

import android.graphics.DashPathEffect

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.talnemex.iot.interfaces.items.ChartPointItem
import com.talnemex.iot.leanback.R
import com.talnemex.utils.Log

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Wraps a LineChart whose entry x values are seconds relative to [minX]; the axis formatter adds
 * [minX] back to show wall-clock time.
 */
class ChartViewHolder (private val chartImage: LineChart) {
    /**
     * Smallest point x, in seconds. Entries store x minus this because a Float cannot hold an
     * epoch-seconds value exactly.
     */
    var minX: Double? = null

    var title: String = ""

    /**
     * Pattern without a zone, so labels use the device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("HH:mm:ss")

    private val xAxisValueFormatter: ValueFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            minX?.let { minX ->
                val date = Date((minX + value).toLong() * 1000)
                return dateFormat.format(date)
            }
            // Before any data has been set there is no offset, so the library's default label is
            // used.
            return super.getFormattedValue(value)
        }
    }

    //standard chart setup: axes, description and no-data text
    fun createChart() {
        chartImage.setTouchEnabled(false)
        chartImage.setDrawGridBackground(false)

        val xAxis = chartImage.xAxis

        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.valueFormatter = xAxisValueFormatter
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setLabelCount(3)
        val color = ContextCompat.getColor(chartImage.context, R.color.chart_label_text_color)
        xAxis.textColor = color

        val yAxis = chartImage.axisLeft
        yAxis.enableGridDashedLine(10f, 10f, 0f)
        yAxis.textColor = color

        val yAxisRight = chartImage.axisRight
        yAxisRight.isEnabled = false

        val description = chartImage.description
        description.isEnabled = false

        // Empty no-data text leaves an empty chart blank instead of showing the library's default
        // message.
        chartImage.setNoDataText("")
    }

    fun clear() {
        Log.d(this, "Clearing chart $title")
        // With data null, the next setDataToChart builds a new styled data set instead of updating
        // the old one. [minX] is kept.
        chartImage.data = null
    }

    /**
     * Update data into the chart
     *
     * @param values chart points
     */
    fun setDataToChart(values: List<ChartPointItem>?) {
        Log.d(this, "Received data for sensor title=$title")
        // Null leaves the chart as it was; an empty list still replaces the data.
        if (values != null) {
            val dataEntries = toEntryList(values)
            setDataEntriesToChart(dataEntries)
        }
    }

    /**
     * after adapting points to lineEntries we using this fun to set data to chart
     *
     * @param values entries
     */
    private fun setDataEntriesToChart(values: List<Entry>) {
        Log.d(this, "setDataToChart: Logging values  title=$title")
        for (entry in values) {
            Log.d(this, "x=" + entry.x + " y=" + entry.y + "  title=" + title)
        }
        Log.d(this, "setDataToChart: End logging values  title=$title")
        // Reusing the existing data set keeps its styling and only swaps the entries.
        if (chartHasDataSet()) {
            updateChartDataSet(values)
        } else {
            val dataSet = createDataSet(values)
            setMinAndMaxValues(dataSet)
            setDataSetToChart(dataSet)
            val legend = chartImage.legend
            legend.isEnabled = false
        }

        //refresh the chart
        chartImage.invalidate()
    }

    /**
     * Converts the points (in reversed order) to entries whose x is relative to the smallest x,
     * which is stored in [minX] (0 when there are no points).
     *
     * @param points the points passed to [setDataToChart]
     * @return the values that was adapted to Entry
     */
    private fun toEntryList(points: List<ChartPointItem>): List<Entry> {
        // Example: points x = 100, 160, 130 give minX = 100 and entries x = 30, 60, 0. An empty
        // list gives minX = 0.0 and no entries.
        return (points.reversed()).let { list ->
            (list.minBy { it.x }?.x ?: 0.0).let { timestamp ->
                list.map { Entry(((it.x - timestamp).toFloat()), it.y.toFloat()) }.also {
                    minX = timestamp
                }
            }
        }
    }

    /**
     * Adding the dataSet to the chart
     *
     * @param dataSet a dataSet that contain values (entries)
     */
    private fun setDataSetToChart(dataSet: LineDataSet) {
        val dataSets: MutableList<ILineDataSet> = ArrayList()
        dataSets.add(dataSet)
        val data = LineData(dataSets)
        chartImage.data = data
    }

    /**
     * creating the data set for adding to chart and set standard properties.
     *
     * @param values chart entries.
     * @return a data set
     */
    private fun createDataSet(values: List<Entry>): LineDataSet {
        Log.d(this, "setDataToChart: new data title=$title")

        val dataSet = LineDataSet(values, null)
        dataSet.setDrawIcons(false)

        dataSet.enableDashedLine(10f, 5f, 0f)
        val color = ContextCompat.getColor(chartImage.context, R.color.chart_fill_color)
        dataSet.color = color
        dataSet.setCircleColor(color)

        dataSet.lineWidth = 1f
        dataSet.circleRadius = 3f
        dataSet.setDrawCircleHole(false)

        dataSet.formLineWidth = 1f
        dataSet.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        dataSet.formSize = 15f
        // Zero text size hides the per-point value labels.
        dataSet.valueTextSize = 0F

        dataSet.enableDashedHighlightLine(10f, 5f, 0f)


        dataSet.setDrawFilled(true)
        // Fill runs down to the left axis minimum, which is the data's yMin, so the filled area
        // stays inside the visible range.
        dataSet.fillFormatter = IFillFormatter { _, _ ->
            chartImage.axisLeft.axisMinimum
        }
        dataSet.fillColor = color
        return dataSet
    }

    /**
     * if the chart already contains the dataSet, we using this method to pass the values again to chart
     * @param values chart entries.
     */
    private fun updateChartDataSet(values: List<Entry>) {
        // Assumes the single data set at index 0 built by createDataSet.
        val dataSet = chartImage.data.getDataSetByIndex(0) as LineDataSet
        Log.d(this, "updateChartDataSet: dataSet= $dataSet  title=$title")
        dataSet.values = values
        dataSet.notifyDataSetChanged()
        setMinAndMaxValues(dataSet)
        chartImage.data.notifyDataChanged()
        chartImage.notifyDataSetChanged()
    }

    /**
     * Checking whether the chart has data with at least one data set
     *
     * @return boolean result
     */
    private fun chartHasDataSet(): Boolean {
        return chartImage.data != null && chartImage.data.dataSetCount > 0
    }

    /**
     * Applying the min and max values of the dataSet to the chart axes (X, Y)
     *
     * @param dataSet a dataSet that contains values
     */
    private fun setMinAndMaxValues(dataSet: LineDataSet) {
        Log.d(this, "yMin= " + dataSet.yMin + " yMax=" + dataSet.yMax + " title=" + title)
        setMinAndMaxValuesX(dataSet.xMin, dataSet.xMax)
        setMinAndMaxValuesY(dataSet.yMin, dataSet.yMax)
    }

    private fun setMinAndMaxValuesX(xMin: Float, xMax: Float) {
        val xAxis = chartImage.xAxis
        xAxis.axisMinimum = xMin
        xAxis.axisMaximum = xMax
    }

    private fun setMinAndMaxValuesY(yMin: Float, yMax: Float) {
        val yAxis = chartImage.axisLeft
        yAxis.axisMinimum = yMin
        // A flat series would give a zero-height axis; for example, all y = 5 gives an axis from 5
        // to 6.
        if (yMin == yMax) {
            yAxis.axisMaximum = yMin + 1
        } else {
            yAxis.axisMaximum = yMax
        }
    }
}
