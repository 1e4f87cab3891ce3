/*
 * Describes player analytics settings read from JSON with Gson: a target url, a reporting interval
 * in seconds, and an optional block of extra parameters naming the user, application, watch
 * session and resource.
 */
package by.a1.common.content.stream.analitycs

import com.google.gson.annotations.SerializedName

data class PlayerAnalyticsDto(
    val url: String,
    @SerializedName("interval") val intervalSec: Int,
    @SerializedName("additional_parameters") val params: AdditionalParameters?
) {
    data class AdditionalParameters(
        @SerializedName("user_type") val userType: String?,
        @SerializedName("user_id") val userId: String?,
        @SerializedName("application_id") val applicationId: String?,
        @SerializedName("watch_session_id") val watchSessionId: String?,
        @SerializedName("resource_type") val resourceType: String?,
        @SerializedName("resource_uid") val resourceUid: String?
    )
}
