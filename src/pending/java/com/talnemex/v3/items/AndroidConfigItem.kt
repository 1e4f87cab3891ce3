/*
 * Builds the config item from an optional dto, filling missing values from app resources; EMPTY is
 * the item built with no dto.
 */
package com.talnemex.v3.items

import android.content.res.Resources
import by.a1.common.TvApplication
import com.talnemex.lib.R
import by.a1.common.configs.android.RecommendationChannelDto
import by.a1.common.configs.android.AndroidConfigDto
import java.io.Serializable

data class AndroidConfigItem(
    val recommendationChannels: List<RecommendationChannelDto>?,
    val collectionItemsLoadingLimit: Int
) : Serializable {
    companion object {
        val EMPTY = fromDto(null, TvApplication.instance.resources)

        fun fromDto(dto: AndroidConfigDto?, resources: Resources): AndroidConfigItem =
            AndroidConfigItem(
                recommendationChannels = dto?.recommendation_channels.orEmpty(),
                collectionItemsLoadingLimit = dto
                    ?.collection_items_loading_limit
                    ?.toIntOrNull()
                    ?: resources.getInteger(R.integer.collection_items_loading_limit)
            )
    }
}
