/*
 * Draws a list of chart points as a single-dataset pie chart with touch, x axis, description and
 * legend turned off. Callers run createChart once, then setDataToChart for each batch. Each batch
 * is reversed and shifted on x into pie entries. The first batch builds the data set, and later
 * batches replace its entries in place. clear drops the data so that the next batch builds it
 * again.
 */
package com.talnemex.iot.holders

import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.talnemex.iot.interfaces.items.ChartPointItem
import com.talnemex.iot.leanback.R
import com.talnemex.utils.Log

class WidgetPieChartViewHolder constructor(private val chartImage: PieChart) {

    var title = ""
    /**
     * Smallest x from the latest conversion, or 0.0 when that list was empty; stays null until the
     * first non-null batch arrives.
     */
    var minX: Double? = null

    fun createChart() {
        chartImage.setTouchEnabled(false)
        chartImage.xAxis.isEnabled = false
        chartImage.description.isEnabled = false
        chartImage.setNoDataText("")
    }

    fun clear() {
        Log.d(this, "Clearing chart $title")
        // With data null, chartHasDataSet returns false, so the next batch goes down the create
        // path again.
        chartImage.data = null
    }

    fun setDataToChart(values: List<ChartPointItem>?) {
        Log.d(this, "Received data for $title")
        // A null list is ignored and leaves the current chart as it is.
        values?.let { setDataEntriesToChart(it.toEntryList()) }
    }

    private fun setDataEntriesToChart(values: List<PieEntry>) {
        Log.d(this, "setDataToChart: Logging values title=$title")
        values.forEach { Log.d(this, "x=${it.x} y=${it.y}  title=${title}") }
        Log.d(this, "setDataToChart: End logging values  title=${title}")
        if (chartHasDataSet()) {
            updateChartDataSet(values)
        } else {
            setDataSetToChart(createDataSet(values))
            chartImage.legend.isEnabled = false
        }
        chartImage.invalidate()
    }

    // Entries are shifted so that the smallest x becomes zero; the offset is kept in minX.
    private fun List<ChartPointItem>.toEntryList(): List<PieEntry> {
        // Reversing does not change the minimum; minBy gives null on an empty list, hence the 0.0
        // fallback. Example: x values 100, 130, 160 become 60, 30, 0 in reversed order.
        val min = reversed().minBy { it.x }?.x ?: 0.0
        return this
                .reversed()
                .map { PieEntry(it.y.toFloat(), (it.x - min).toFloat()) }
                .also { minX = min }
    }

    private fun setDataSetToChart(dataSet: PieDataSet) {
        val data = PieData(dataSet)
        chartImage.data = data
    }


    private fun createDataSet(values: List<PieEntry>): PieDataSet {
        Log.d(this, "setDataToChart: new data title=$title")
        val set = PieDataSet(values, null)
        set.setDrawIcons(false)
        set.color = ContextCompat.getColor(chartImage.context, R.color.chart_widget_fill_color)
        set.formLineWidth = 1f
        // A text size of zero keeps slice values from being drawn.
        set.valueTextSize = 0f
        return set
    }

    private fun updateChartDataSet(values: List<PieEntry>) {
        // Only reached after chartHasDataSet has returned true, so index 0 exists; the cast
        // expects the set built by createDataSet.
        val dataSet = chartImage.data.getDataSetByIndex(0) as PieDataSet
        Log.d(this, "updateChartDataSet: dataSet= $dataSet  title=${title}")
        dataSet.values = values
        dataSet.notifyDataSetChanged()
        chartImage.data.notifyDataChanged()
        chartImage.notifyDataSetChanged()
    }

    private fun chartHasDataSet(): Boolean {
        return (chartImage.data != null && chartImage.data.dataSetCount > 0)
    }
}
