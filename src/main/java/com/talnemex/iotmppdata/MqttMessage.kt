package com.talnemex.iotmppdata

/**
 * Text payload paired with the MQTT retained flag it carries.
 */
internal data class MqttMessage(val message: String, val isRetained: Boolean)
