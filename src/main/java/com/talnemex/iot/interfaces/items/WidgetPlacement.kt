/*
 * Enumerates widget placement kinds, each with the snake_case string key exposed through WithKey.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.kotlin.extensions.enums.WithKey

enum class WidgetPlacement(override val key: String) : WithKey {
    BIG_NUMBER("big_number"),
    SWITCH("switch"),
    SMALL_NUMBER("small_number"),
    CHART_VALUES("chart_values"),
    EVENTS("events")
}
