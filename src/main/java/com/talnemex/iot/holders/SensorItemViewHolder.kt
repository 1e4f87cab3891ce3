/*
 * Binds a sensor state row: the sensor id as the title, its current value as text and its history
 * in a line chart created once when the holder is built. As in the widget holders, the chart is
 * cleared only when the sensor id changes between binds, so new data for the same sensor redraws
 * the existing chart.
 */
package com.talnemex.iot.holders

import android.view.View
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.iot.interfaces.items.SensorStateItem
import com.talnemex.iot.leanback.R
import com.talnemex.utils.Log

class SensorItemViewHolder(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in SensorStateItem>? = null
) : TypedViewHolder<SensorStateItem>(itemView, transitedItemClickListener) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val value: TextView = itemView.findViewById(R.id.subtitle)
    private val chartViewHolder = ChartViewHolder(itemView.findViewById<LineChart>(R.id.chart))
        .apply {
            createChart()
        }

    private var lastId: String? = null

    override fun bind(sensor: SensorStateItem) {
        val item = sensor.item
        Log.d(this, "bind ${item.id}")
        title.text = item.id
        item.id.takeIf { it != lastId }?.let {
            chartViewHolder.clear()
            lastId = it
        }

        // The subtitle is written only when getValue returns non-null; otherwise its text is left
        // as it was.
        sensor.getValue()?.let {
            value.text = it.toString()
        }

        chartViewHolder.setDataToChart(sensor.chartData)
    }
}
