/*
 * Holds the extra analytics parameters that travel inside a stream's analytics block, read from
 * snake_case JSON keys.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.analytics

import com.google.gson.annotations.SerializedName

/**
 * All six fields are nullable strings that default to empty, so callers must treat both null and
 * empty as absent.
 */
data class PlayerAnalyticsAdditionalParamsResponse(
    @SerializedName("user_type")
        val userType: String? = "",
    @SerializedName("user_id")
        val userId: String? = "",
    @SerializedName("application_id")
        val applicationId: String? = "",
    @SerializedName("watch_session_id")
        val watchSessionId: String? = "",
    @SerializedName("resource_type")
        val resourceType: String? = "",
    @SerializedName("resource_uid")
        val resourceUid: String? = ""
)
