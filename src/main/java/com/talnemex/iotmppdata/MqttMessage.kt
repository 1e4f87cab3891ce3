/*
 * Pairs an MQTT payload string with its retained flag.
 */
package com.talnemex.iotmppdata

data class MqttMessage(val message: String, val isRetained: Boolean)
