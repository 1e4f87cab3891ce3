package com.talnemex.v3.dto.configs

import com.talnemex.v3.dto.RecommendationChannelDto

/**
 * The loading limit is a String, so it needs parsing before numeric use.
 */
class AndroidConfigDto(
        val recommendation_channels: List<RecommendationChannelDto>?,
        val collection_items_loading_limit: String?
)
