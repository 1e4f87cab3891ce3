/*
 * Gson model of optional push connection settings, used as the mqtt entry of StbConfigDto;
 * SerializedName maps the snake_case JSON names.
 */
package com.talnemex.common.configs

import com.google.gson.annotations.SerializedName

data class PushConfigDto(
    val host: String?,
    val port: Int?,
    val tls: Boolean?,
    val username: String?,
    val password: String?,
    @SerializedName("clean_session")
    val cleanSession: Boolean?,
    @SerializedName("keep_alive_timeout")
    val keepAliveTimeout: Int?,
    @SerializedName("topic_pattern")
    val topicPattern: String?,
)
