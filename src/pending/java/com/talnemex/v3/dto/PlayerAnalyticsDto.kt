/*
 * Configures player analytics from JSON: a target URL, a reporting interval and an optional block
 * of extra parameters.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class PlayerAnalyticsDto(
    val url: String,
    @SerializedName("interval")
    val intervalSec: Int,
    @SerializedName("additional_parameters")
    val params: AdditionalParameters?
){
    /**
     * Every parameter is nullable, so a partial additional_parameters object still decodes; the
     * user, application, session and resource identifiers are all kept as plain strings.
     */
    data class AdditionalParameters(
            @SerializedName("user_type")
            val userType: String?,
            @SerializedName("user_id")
            val userId: String?,
            @SerializedName("application_id")
            val applicationId: String?,
            @SerializedName("watch_session_id")
            val watchSessionId: String?,
            @SerializedName("resource_type")
            val resourceType: String?,
            @SerializedName("resource_uid")
            val resourceUid: String?
    )
}
