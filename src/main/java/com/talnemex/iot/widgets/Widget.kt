/*
 * Models dashboard widgets as a closed set of immutable variants, each wrapping a WidgetItem and
 * holding the values it displays. A caller collects values keyed by WidgetPlacement and passes
 * that map to fillFromMap. It returns a new copy of the same variant, with its fields read from
 * the placements named in predefinedElements. The id, exposed through WithId, combines the wrapped
 * item's id and title.
 */
package com.talnemex.iot.widgets

import com.talnemex.difflist.WithId
import com.talnemex.iot.interfaces.items.ChartPointItem
import com.talnemex.iot.interfaces.items.MessageItem
import com.talnemex.iot.interfaces.items.WidgetItem
import com.talnemex.iot.interfaces.items.WidgetPlacement

sealed class Widget(open val widget: WidgetItem) : WithId {
    /**
     * Concatenates the two strings with no separator, so id "7" and title "Temp" give "7Temp". The
     * id therefore changes whenever the title changes.
     */
    override val id: String
        get() = widget.id + widget.title

    /**
     * Implementations return a copy and leave the receiver unchanged. Every value field is
     * replaced, so a placement missing from the map resets that field to null or an empty list
     * instead of keeping the earlier value.
     */
    abstract fun fillFromMap(valuesMap: Map<WidgetPlacement, Any>): Widget

    // placements whose values this widget takes from the map passed to fillFromMap
    abstract val predefinedElements: List<WidgetPlacement>

    data class Switch(
        override val widget: WidgetItem,
        val message: MessageItem? = null,
    ) : Widget(widget) {

        override val predefinedElements: List<WidgetPlacement> = listOf(WidgetPlacement.SWITCH)

        // The second argument is positional and lands on message. A SWITCH value of any other
        // type, or no SWITCH key, yields null through the safe cast.
        override fun fillFromMap(valuesMap: Map<WidgetPlacement, Any>): Switch =
            copy(
                widget = widget,
                valuesMap[WidgetPlacement.SWITCH] as? MessageItem
            )

    }

    data class Linechart(
        override val widget: WidgetItem,
        val chartData: List<ChartPointItem> = emptyList(),
        val message: MessageItem? = null,
        val onOffMessage: MessageItem? = null,
    ) : Widget(widget) {

        /**
         * BIG_NUMBER feeds message, CHART_VALUES feeds chartData and SWITCH feeds onOffMessage,
         * the same mapping the pie and bar variants use.
         */
        override val predefinedElements: List<WidgetPlacement> =
            listOf(WidgetPlacement.BIG_NUMBER, WidgetPlacement.CHART_VALUES, WidgetPlacement.SWITCH)

        /**
         * The safe cast to a List checks only that the value is a list, because element types are
         * erased at runtime. A missing or non-list CHART_VALUES value gives an empty list rather
         * than null.
         */
        override fun fillFromMap(valuesMap: Map<WidgetPlacement, Any>): Linechart =
            copy(
                widget = widget,
                chartData = valuesMap[WidgetPlacement.CHART_VALUES] as? List<ChartPointItem> ?: emptyList(),
                message = valuesMap[WidgetPlacement.BIG_NUMBER] as? MessageItem,
                onOffMessage = valuesMap[WidgetPlacement.SWITCH] as? MessageItem
            )
    }

    data class Piechart(
        override val widget: WidgetItem,
        val chartData: List<ChartPointItem> = emptyList(),
        val message: MessageItem? = null,
        val onOffMessage: MessageItem? = null
    ) : Widget(widget) {
        override val predefinedElements: List<WidgetPlacement> =
            listOf(WidgetPlacement.BIG_NUMBER, WidgetPlacement.CHART_VALUES, WidgetPlacement.SWITCH)

        /**
         * Same mapping as Linechart. For example, a map holding only BIG_NUMBER leaves chartData
         * empty and onOffMessage null.
         */
        override fun fillFromMap(valuesMap: Map<WidgetPlacement, Any>): Piechart =
            copy(
                widget = widget,
                chartData = valuesMap[WidgetPlacement.CHART_VALUES] as? List<ChartPointItem> ?: emptyList(),
                message = valuesMap[WidgetPlacement.BIG_NUMBER] as? MessageItem,
                onOffMessage = valuesMap[WidgetPlacement.SWITCH] as? MessageItem
            )
    }

    data class Barchart(
        override val widget: WidgetItem,
        val chartData: List<ChartPointItem> = emptyList(),
        val message: MessageItem? = null,
        val onOffMessage: MessageItem? = null
    ) : Widget(widget) {
        override val predefinedElements: List<WidgetPlacement> =
            listOf(WidgetPlacement.BIG_NUMBER, WidgetPlacement.CHART_VALUES, WidgetPlacement.SWITCH)

        /**
         * Same mapping as Linechart and Piechart, so one values map can fill any of the three
         * chart variants.
         */
        override fun fillFromMap(valuesMap: Map<WidgetPlacement, Any>): Barchart =
            copy(
                widget = widget,
                chartData = valuesMap[WidgetPlacement.CHART_VALUES] as? List<ChartPointItem> ?: emptyList(),
                message = valuesMap[WidgetPlacement.BIG_NUMBER] as? MessageItem,
                onOffMessage = valuesMap[WidgetPlacement.SWITCH] as? MessageItem
            )
    }

    data class Event(
        override val widget: WidgetItem,
        val messages: List<MessageItem> = emptyList()
    ) : Widget(widget) {
        override val predefinedElements: List<WidgetPlacement> = listOf(WidgetPlacement.EVENTS)

        /**
         * All messages arrive as one list under EVENTS. An absent or non-list value gives an empty
         * list, not null.
         */
        override fun fillFromMap(valuesMap: Map<WidgetPlacement, Any>): Event =
            copy(
                widget = widget,
                messages = valuesMap[WidgetPlacement.EVENTS] as? List<MessageItem> ?: emptyList()
            )
    }

    data class TwoValues(
        override val widget: WidgetItem,
        val messageBig: MessageItem? = null,
        val messageSmall: MessageItem? = null
    ) : Widget(widget) {
        override val predefinedElements: List<WidgetPlacement> =
            listOf(WidgetPlacement.BIG_NUMBER, WidgetPlacement.SMALL_NUMBER)

        /**
         * Each number is read from its own placement, so either may be null while the other is
         * set.
         */
        override fun fillFromMap(valuesMap: Map<WidgetPlacement, Any>): TwoValues =
            copy(
                widget = widget,
                messageBig = valuesMap[WidgetPlacement.BIG_NUMBER] as? MessageItem,
                messageSmall = valuesMap[WidgetPlacement.SMALL_NUMBER] as? MessageItem
            )
    }
}
