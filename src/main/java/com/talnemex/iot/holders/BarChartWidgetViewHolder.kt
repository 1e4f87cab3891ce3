/*
 * Binds a bar-chart widget item to its card. The base class fills the title, header and icon
 * first. This holder then sets the loading indicator, passes the chart points and an accent color
 * to the chart helper, and shows or hides the message text. It finally sets the switch from the
 * on/off message. The chart helper is created and set up once per view, while lastWidgetId records
 * which widget the chart last showed.
 */
package com.talnemex.iot.holders

import android.view.View
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.iot.interfaces.items.WidgetPlacement
import com.talnemex.iot.leanback.R
import com.talnemex.iot.widgets.Widget
import com.talnemex.iot.widgets.WidgetHelper
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.utils.Log

class BarChartWidgetViewHolder(itemView: View, listener: TransitedItemClickListener<in Widget.Barchart>? = null) : BaseWidgetViewHolder<Widget.Barchart>(itemView, listener) {
    private val chartViewHolder: WidgetBarChartViewHolder
    private val value: TextView?

    init {
        chartViewHolder = WidgetBarChartViewHolder(itemView.findViewById<BarChart>(R.id.chart))
        value = itemView.findViewById(R.id.value)
        chartViewHolder.createChart()
    }

    private var lastWidgetId: String? = null
    override fun bind(item: Widget.Barchart) {
        super.bind(item)
        Log.d(this, "bind barchart widget item.widget=${item.widget}")
        setInvisible(loading, item.message != null || item.chartData.isEmpty())

        // The chart is cleared only when the holder is rebound to a different widget id: binding
        // A, then A again, keeps the chart, but then binding B clears it and stores B. A null id
        // neither clears nor updates lastWidgetId.
        item.widget.id?.let { id ->
            if (id != lastWidgetId) {
                chartViewHolder.clear()
                lastWidgetId = id
            }
        }

        // find takes the first element placed at CHART_VALUES, so the accent color is null when no
        // element has that placement.
        chartViewHolder.setDataToChart(item.chartData, item.widget.elements.find { it.placement == WidgetPlacement.CHART_VALUES }?.accent_color)

        item.message?.let {
            value?.visibility = View.VISIBLE
            value?.text = WidgetHelper.getSpannableStringFromMessage(it)
        } ?: run {
            // The text is also cleared so a recycled view never keeps the previous widget's
            // message.
            value?.visibility = View.GONE
            value?.text = null
        }

        setSwitchStateFromMessage(item.onOffMessage)
    }
}
