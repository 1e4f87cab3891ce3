/*
 * Lists the kinds of readings or controls a device can expose, each paired with a lowercase tag
 * string.
 */
package com.talnemex.iot.interfaces.device

/**
 * Each tag is the lowercase form of its constant name, for example TARGET_TEMPERATURE carries
 * "target_temperature".
 */
enum class IndicationType(val tag: String) {
    TEMPERATURE("temperature"),
    TARGET_TEMPERATURE("target_temperature"),
    HUMIDITY("humidity"),
    PRESSURE("pressure"),
    LUMINOSITY("luminosity"),
    WEIGHT("weight"),
    ELECTRICITY_DAY("electricity_day"),
    ELECTRICITY_NIGHT("electricity_night"),
    ELECTRICITY_POWER("electricity_power"),
    ELECTRICITY_POWER2("electricity_power2"),
    MULTI_INPUT("multi_input"),
    TRIGGER("trigger"),
    TRIGGER2("trigger2"),
    BRIGHTNESS("brightness"),
    COLOR("color"),
    TOGGLE("toggle")
}
