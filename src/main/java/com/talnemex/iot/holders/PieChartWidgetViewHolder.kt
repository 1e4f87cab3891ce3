/*
 * Binds a pie chart widget after the base widget binding, reusing one chart created when the
 * holder is built. The chart is cleared only when the bound widget id differs from the previous
 * one, and then it is given the item's chart data.
 */
package com.talnemex.iot.holders

import android.view.View

import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.iot.leanback.R
import com.talnemex.iot.widgets.Widget

class PieChartWidgetViewHolder(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in Widget.Piechart>? = null
) : BaseWidgetViewHolder<Widget.Piechart>(itemView, transitedItemClickListener) {

    private val chartViewHolder = WidgetPieChartViewHolder(itemView.findViewById(R.id.chart))
        .apply {
            createChart()
        }

    private var lastId: String? = null

    override fun bind(item: Widget.Piechart) {
        super.bind(item)

        item.widget.id.takeIf{ it != lastId }?.let {
            chartViewHolder.clear()
            lastId = it
        }

        chartViewHolder.setDataToChart(item.chartData)
    }

}
