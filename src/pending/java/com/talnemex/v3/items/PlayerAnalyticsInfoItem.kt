/*
 * Flattens a player analytics DTO into one flat record: the reporting url and interval come
 * straight from the DTO, and the six optional fields are lifted out of its nested params.
 */
package com.talnemex.v3.items

import by.a1.common.content.stream.analitycs.PlayerAnalyticsDto

data class PlayerAnalyticsInfoItem(
    val url: String,
    val intervalSec: Long,
    val userType: String?,
    val userId: String?,
    val applicationId: String?,
    val watchSessionId: String?,
    val resourceType: String?,
    val resourceUid: String?
) {
    companion object {
        /**
         * A null dto gives null. Missing params leave every param field null, while url and
         * intervalSec are still copied.
         */
        fun from(dto: PlayerAnalyticsDto?): PlayerAnalyticsInfoItem? = dto?.let {
            // Named arguments keep userId and userType, both String?, matched to the right fields
            // even though their order here differs from the constructor.
            PlayerAnalyticsInfoItem(
                url = it.url,
                intervalSec = it.intervalSec,
                userId = it.params?.userId,
                userType = it.params?.userType,
                applicationId = it.params?.applicationId,
                watchSessionId = it.params?.watchSessionId,
                resourceType = it.params?.resourceType,
                resourceUid = it.params?.resourceUid
            )
        }
    }
}
