/*
 * Holds nullable connection settings (host, port, TLS flag, credentials, session and keep-alive
 * options, topic pattern); three are read from snake_case keys.
 */
package com.talnemex.v3.dto.configs

import com.google.gson.annotations.SerializedName

data class PushConfigDto(
    val host: String?,
    val port: Int?,
    val tls: Boolean?,
    val username: String?,
    val password: String?,
    @SerializedName("clean_session") val cleanSession: Boolean?,
    @SerializedName("keep_alive_timeout") val keepAliveTimeout: Int?,
    @SerializedName("topic_pattern") val topicPattern: String?
)
