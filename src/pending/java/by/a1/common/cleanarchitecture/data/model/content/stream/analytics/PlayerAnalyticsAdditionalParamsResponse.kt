/*
 * Holds the extra analytics parameters that travel inside a stream's analytics block, read from
 * snake_case JSON keys.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.analytics

import unnamed.JsonName

/**
 * All six fields are nullable strings that default to empty, so callers must treat both null and
 * empty as absent.
 */
data class PlayerAnalyticsAdditionalParamsResponse(
    @JsonName("user_type")
        val userType: String? = "",
    @JsonName("user_id")
        val userId: String? = "",
    @JsonName("application_id")
        val applicationId: String? = "",
    @JsonName("watch_session_id")
        val watchSessionId: String? = "",
    @JsonName("resource_type")
        val resourceType: String? = "",
    @JsonName("resource_uid")
        val resourceUid: String? = ""
)
