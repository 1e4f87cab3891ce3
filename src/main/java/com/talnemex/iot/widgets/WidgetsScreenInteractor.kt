/*
 * Builds a live widget list for the first screen that IotManager returns. Each widget's raw data
 * is wrapped in a Widget subtype chosen by its layout. Each predefined placement is then bound to
 * its own value stream. combineLatest merges these streams within each widget and again across
 * widgets, so the whole list re-emits whenever any element updates.
 */
package com.talnemex.iot.widgets

import com.talnemex.features.iot.IotManager
import com.talnemex.iot.interfaces.items.WidgetLayout
import com.talnemex.iot.interfaces.items.WidgetPlacement
import com.talnemex.utils.Log

import kotlin.Pair

import rx.Observable
import rx.Single

class WidgetsScreenInteractor {

    fun interact(): Observable<List<Widget>> {
        return IotManager.getScreens()
            .map { it.firstOrNull() }
            .flatMap { screen ->
                val id = screen?.id
                // With no screen or no id the widget list is empty, and combineLatest over no
                // sources emits no list.
                if (id != null) {
                    IotManager.getWidgets(id)
                } else {
                    Single.just(emptyList())
                }
            }
            .map { list ->
                list.map {
                    // A null or unlisted layout falls back to a line chart.
                    when (it.layout) {
                        WidgetLayout.LINECHART -> Widget.Linechart(it)
                        WidgetLayout.BARCHART -> Widget.Barchart(it)
                        WidgetLayout.SWITCH -> Widget.Switch(it)
                        WidgetLayout.EVENT -> Widget.Event(it)
                        else -> Widget.Linechart(it)
                    }
                }.map { widget ->
                    observeWidgetElements(widget)
                }
            }
            .flatMapObservable { observables ->
                Observable.combineLatest(observables) { list ->
                    list.toList() as List<Widget>
                }
            }
    }

    private fun observeWidgetElements(widget: Widget): Observable<Widget> {
        // A placement with no matching element emits a single null, so combineLatest still emits
        // once the other placements have values; if several elements share a placement, find takes
        // the first.
        val widgetList = widget.predefinedElements.map { placement ->
            val item = widget.widget.elements.find { it.placement == placement }
            if (item == null) {
                Observable.just(null)
            } else {
                getItemObservableFunction(item.placement).invoke(
                    Pair(widget.widget.thingId, widget.widget.channelId), item.item_id
                )
            }
        }

        // combined values arrive in the order of predefinedElements
        return Observable.combineLatest(widgetList) { placementElementsList ->
            var data = widget.predefinedElements.mapIndexed { index, placement ->
                placement to placementElementsList[index]
            }.toMap()
            Log.d(this, "widget elements list " + data )
            // fillFromMap gets each placement paired with its latest value, with null for
            // placements that have no element.
            widget.fillFromMap(data)
        }
    }

    /**
     * Returns a stream factory taking (thingId, channelId) and an item id: number and switch
     * placements observe sensor values, EVENTS observes event values and CHART_VALUES observes
     * chart data.
     */
    private fun getItemObservableFunction(placement: WidgetPlacement):
            (Pair<String, String>, String) -> Observable<*> {

        return when(placement) {
            WidgetPlacement.BIG_NUMBER -> { pair, itemId ->
                IotManager.observeSensorValues(pair, itemId)
            }
            WidgetPlacement.SMALL_NUMBER -> { pair, itemId ->
                IotManager.observeSensorValues(pair, itemId)
            }
            WidgetPlacement.SWITCH -> { pair, itemId ->
                IotManager.observeSensorValues(pair, itemId)
            }
            WidgetPlacement.EVENTS -> { pair, itemId ->
                IotManager.observeEventValues(pair, itemId)
            }
            WidgetPlacement.CHART_VALUES -> { pair, itemId ->
                IotManager.observeSensorChartData(pair, itemId)
            }
        }
    }

}
