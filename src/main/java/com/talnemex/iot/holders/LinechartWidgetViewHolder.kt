/*
 * Binds a line chart widget: a loading view, a chart drawn by WidgetLineChartViewHolder, an
 * optional text value and the switch state handled by the base class. The chart is created once
 * when the holder is built. Each bind runs the base binding first. It then clears the chart only
 * when the widget id differs from the last one bound, so a refresh of the same widget keeps its
 * chart while a recycled row starts clean.
 */
package com.talnemex.iot.holders

import android.view.View
import android.widget.TextView

import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.iot.interfaces.items.WidgetPlacement
import com.talnemex.iot.leanback.R
import com.talnemex.iot.widgets.Widget
import com.talnemex.iot.widgets.WidgetHelper
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.utils.Log

class LinechartWidgetViewHolder(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in Widget.Linechart>? = null
) : BaseWidgetViewHolder<Widget.Linechart>(itemView, transitedItemClickListener) {

    private val value: TextView? = itemView.findViewById(R.id.value)
    private val chartViewHolder = WidgetLineChartViewHolder(itemView.findViewById(R.id.chart))
        .apply {
            createChart()
        }

    /**
     * Holds the id of the widget last drawn; it is null on a new holder, so the first bind always
     * clears the chart.
     */
    private var lastId: String? = null

    override fun bind(item: Widget.Linechart) {
        super.bind(item)
        Log.d(this, "bind linechart widget title=${item.widget.title} + unit=${item.message?.unit}")

        // Loading stays visible only while there is no message and chart data is present; for
        // example, a null message with three points keeps it shown, and an empty chart hides it.
        loading.setInvisible(item.message != null || item.chartData.isEmpty())

        item.widget.id.takeIf { it != lastId }?.let {
            chartViewHolder.clear()
            lastId = it
        }

        // The accent color comes from the first element placed at CHART_VALUES; when there is
        // none, null is passed to the chart.
        val valuesOption = item.widget.elements.find { it.placement == WidgetPlacement.CHART_VALUES }

        chartViewHolder.setDataToChart(item.chartData, valuesOption?.accent_color)

        // The value view may be missing from the layout; with no message it is hidden and cleared.
        item.message?.let {
            value?.visibility = View.VISIBLE
            value?.text = WidgetHelper.getSpannableStringFromMessage(it)
        } ?: run {
            value?.visibility = View.GONE
            value?.text = null
        }

        setSwitchStateFromMessage(item.onOffMessage)
    }

}
