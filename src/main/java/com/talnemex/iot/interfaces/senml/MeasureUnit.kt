/*
 * Enumerates measurement units, each with a short unit symbol as its WithKey key.
 */
package com.talnemex.iot.interfaces.senml

import com.talnemex.kotlin.extensions.enums.WithKey

enum class MeasureUnit(override val key: String) : WithKey {
    CELSIUS("Cel"),
    HUMIDITY("%RH"),
    KILOGRAM("kg"),
    LUX("lx"),
    MMHG("mmHg"),
    WATT("W"),
    HERTZ("Hz"),
    NOTHING("n0thing")
}
