/*
 * MQTT client contract: connect, subscribe to topics as message flows, publish JSON payloads and
 * stop.
 */
package com.talnemex.iotmppdata

import kotlinx.coroutines.flow.Flow

interface IotMqttInterface {
    suspend fun connect()
    suspend fun subscribe(topic: String): Flow<MqttMessage>
    suspend fun unsubscribe(topic: String)
    suspend fun publish(topic: String, payloadJson: String, retained: Boolean)
    suspend fun stop()
}
