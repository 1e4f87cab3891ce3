/*
 * Known device models, each paired with a dotted model key string. LIGHT_SENSOR_JAALEE and
 * JAALEE_ILLUMINATION_TEMP_HUM share the key "jaalee.illumination_temp_hum", so a search by key
 * that takes the first match in values() finds LIGHT_SENSOR_JAALEE.
 */
package com.talnemex.iot.interfaces.device

enum class IotModels(val key: String) {
    KAIPULE_TEMPERATURE_HUMIDITY("environment.kaipule.temp_hum"),
    KAIPULE_ALARM_SENSOR("kaipule.alarm_sensor"),
    NORDIC_ENVIRONMENT_SENSOR("environment.nrf52.temp_hum"),
    NORDIC_ELECTRICITY_METER("nrf52.electricity_meter"),
    LIGHT_SENSOR_JAALEE("jaalee.illumination_temp_hum"),
    DANFOSS_ECO_THERMOSTAT("thermostat.danfoss_eco"),
    ZIGBEE_HUB("hub.nordic.zigbee_bridge"),
    ESP32_HUB("hub.esp32"),
    ZPHS01RELAY("zphs01_relay"),
    ZPHS01("zphs01"),
    JAALEE_ILLUMINATION_TEMP_HUM("jaalee.illumination_temp_hum"),
    LUMI_SENSOR_MAGNET("lumi.sensor_magnet"),
    BULB_GIEC("bulb.giec"),
    LUMI_SENSOR_HT("lumi.sensor_ht"),
    LUMI_PLUG("lumi.plug"),
    LUMI_CTRL_LN2_AQ1("lumi.ctrl_ln2.aq1"),
    BULB_BLE_MESH("bulb.ble.mesh")
}
