/*
 * Holds push connection settings, all nullable so absent JSON fields stay null; Gson maps the
 * snake_case keys through SerializedName.
 */
package by.a1.common.configs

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
