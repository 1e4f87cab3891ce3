/*
 * Both values are nullable, and the loading limit arrives as a String that has to be parsed before
 * use.
 */
package com.talnemex.v3.dto.configs

import by.a1.common.configs.android.RecommendationChannelDto

class AndroidConfigDto(
        val recommendation_channels: List<RecommendationChannelDto>?,
        val collection_items_loading_limit: String?
)
