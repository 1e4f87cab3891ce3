/*
 * Lists kinds of device items, each tagged with a @SerialName key that can differ from the
 * constant's name.
 */
package com.talnemex.iotmppdata.data

import kotlinx.serialization.SerialName

enum class ThingItemType {
    @SerialName("temperature")
    TEMPERATURE,

    @SerialName("targetTemperature")
    TARGET_TEMPERATURE,

    @SerialName("humidity")
    HUMIDITY,

    @SerialName("pressure")
    PRESSURE,

    @SerialName("luminosity")
    LUMINOSITY,

    @SerialName("weight")
    WEIGHT,

    @SerialName("electricityDay")
    ELECTRICITY_DAY,

    @SerialName("electricityNight")
    ELECTRICITY_NIGHT,

    @SerialName("electricityPower")
    ELECTRICITY_POWER,

    @SerialName("electricityPower2")
    ELECTRICITY_POWER2,

    @SerialName("multiInput")
    MULTI_INPUT,

    /**
     * Keys and names diverge here: TRIGGER maps to "trigger0" and TRIGGER2 to "trigger1".
     */
    @SerialName("trigger0")
    TRIGGER,

    @SerialName("trigger1")
    TRIGGER2,

    @SerialName("doorTrigger")
    DOOR_TRIGGER,

    @SerialName("position")
    POSITION,

    @SerialName("brightness")
    BRIGHTNESS,

    @SerialName("color")
    COLOR,

    @SerialName("toggle")
    TOGGLE,

    @SerialName("battery")
    BATTERY,

    @SerialName("illuminance")
    ILLUMINANCE;

    val key: String
        get() {
            val field = javaClass.getField(name)
            val annotation = field.getAnnotation(SerialName::class.java)!!
            return annotation.value
        }
}
