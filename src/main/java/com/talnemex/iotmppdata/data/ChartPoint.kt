/*
 * Holds one chart point; time and value alias x and y.
 */
package com.talnemex.iotmppdata.data

import kotlinx.serialization.Serializable

@Serializable
data class ChartPoint(val x: Double, val y: Double) {
    val time: Double get() = x
    val value: Double get() = y
}
