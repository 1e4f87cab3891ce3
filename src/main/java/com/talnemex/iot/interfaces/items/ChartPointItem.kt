/*
 * Holds one chart point as a pair of double values.
 */
package com.talnemex.iot.interfaces.items

data class ChartPointItem(val x: Double, val y: Double) {
    companion object
}
