/*
 * Streams sensor data for one item of a thing channel: chart points and item values at a given
 * interval in seconds, and event messages with no interval. The implementation sits in a nullable
 * companion slot.
 */
package com.talnemex.iot.interfaces

import com.talnemex.iot.interfaces.items.ChartPointItem
import com.talnemex.iot.interfaces.items.MessageItem
import rx.Observable

interface IotSensorManagerInterface {

    fun collectChartData(
        thingChannel: Pair<String, String>,
        itemId: String,
        intervalSec: Long
    ): Observable<List<ChartPointItem>>

    fun collectEventValues(
        thingChannel: Pair<String, String>,
        itemId: String
    ): Observable<List<MessageItem>>

    fun observeItemValue(
        thingChannel: Pair<String, String>,
        itemId: String,
        intervalSec: Long
    ): Observable<MessageItem>

    companion object {
        var instance: IotSensorManagerInterface? = null
    }
}
