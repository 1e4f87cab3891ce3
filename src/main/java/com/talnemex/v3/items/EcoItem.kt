/*
 * Holds the display state of one device entry: its type, icon, title, connection and selection
 * flags, and an optional check mark.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class EcoItem(
    val type: Type,
    val icon: Int,
    val title: String = "",
    val connected: Boolean = false,
    val selected: Boolean = false,
    val checked: Boolean? = null
) : WithId {
    /**
     * The id is the enum constant name, so two items of the same type share one id.
     */
    override val id: String
        get() = type.toString()

    enum class Type {
        NONE,
        GIEC_LED,
        TEMPERATURE_SENSOR,
        HUMIDITY_SENSOR,
        PRESSURE_SENSOR,
        LUMINOSITY_SENSOR,
        SOCKET,
        CAMERA,
        WEIGHER,
        DANFOSS_ECO,
        ELECTRICITY_METER
    }
}
