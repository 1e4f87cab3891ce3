/*
 * Turns a collection DTO into a serializable list item by translating its type string into a
 * CollectionType and bundling the parameters that load the collection's contents. The loading
 * limit comes from the Android config, which is read once and shared by every item built
 * afterwards. DTOs with an unrecognised type produce null instead of an item.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionType
import com.talnemex.utils.AndroidConfigManager
import java.io.Serializable

data class ShortCollectionItem(
    override val id: String,
    val name: String,
    val itemsLoadingParams: CollectionItemsParams,
    val type: CollectionType,
    val updateIntervalSec: Int?
) : WithId,
    Serializable {
    companion object {
        /**
         * Because this is lazy, the config is read on the first fromDto call, and later config
         * changes are not seen.
         */
        private val itemsLoadingLimit: Int by lazy {
            AndroidConfigManager.getAndroidConfig().collectionItemsLoadingLimit
        }

        /**
         * The DTO id serves both as the item id and as the collectionId for loading.
         */
        fun fromDto(dto: CollectionDto) = when (dto.type) {
            "channels_logo_collection" -> CollectionType.CHANNEL_LOGO
            "channels_collection" -> CollectionType.CHANNEL_PREVIEW
            "movies_poster_collection" -> CollectionType.MOVIE_POSTER
            "movies_collection" -> CollectionType.MOVIE_PREVIEW
            "audio_shows_collection" -> CollectionType.AUDIO_SHOWS
            "radio_stations_collection" -> CollectionType.RADIO_STATIONS
            "news_collection" -> CollectionType.NEWS
            "program_events_collection" -> CollectionType.EVENTS
            "matches_and_highlights_collection" -> CollectionType.MATCHES_AND_HIGHLIGHTS
            "series_collection" -> CollectionType.SERIES_POSTER
            else -> null
        }?.let { type ->
            ShortCollectionItem(
                id = dto.id,
                name = dto.name,
                itemsLoadingParams = CollectionItemsParams(
                    collectionId = dto.id,
                    type = type,
                    limit = itemsLoadingLimit
                ),
                type = type,
                updateIntervalSec = dto.updateIntervalSec
            )
        }
    }
}
