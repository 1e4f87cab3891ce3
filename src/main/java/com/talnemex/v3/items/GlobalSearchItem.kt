/*
 * Builds one flat search-result model from either a VOD or a channel DTO, so a result list can
 * hold both kinds. VOD results take their type from the caller, which also picks their path
 * segment. Channel results are fixed to the channel type and have no duration, year or rating.
 */
package com.talnemex.v3.items

import by.a1.common.content.images.Image
import com.talnemex.v3.dto.GlobalSearchChannelDto
import com.talnemex.v3.dto.GlobalSearchVodDto

data class GlobalSearchItem(
    val id: String,
    val name: String,
    val description: String,
    val logo: Image?,
    val preview: Image?,
    val deeplinkPath: String,
    val durationMs: Long?,
    val productionYear: Int?,
    val rating: Float?,
    val type: Type
) {
    companion object {
        /**
         * Converts seconds to milliseconds (90 gives 90000), turns a production year of zero or
         * below into null, and keeps only the first rating's display value.
         */
        fun fromVodDto(dto: GlobalSearchVodDto, itemType: Type) = GlobalSearchItem(
            id = dto.id,
            name = dto.name,
            description = dto.description,
            logo = null,
            preview = Image.poster(dto.images),
            durationMs = dto.durationSec?.let { it * 1000 },
            productionYear = dto.productionYear?.takeIf { it > 0 },
            rating = dto.ratings?.firstOrNull()?.displayValue,
            deeplinkPath = getDeeplinkPath(itemType),
            type = itemType
        )

        fun fromChannelDto(dto: GlobalSearchChannelDto) = GlobalSearchItem(
            id = dto.id,
            name = dto.name,
            description = dto.synopsis,
            logo = Image.logo(dto.images),
            preview = Image.livePreview(dto.preview),
            durationMs = null,
            productionYear = null,
            rating = null,
            deeplinkPath = "channels",
            type = Type.CHANNEL
        )

        /**
         * UNKNOWN maps to an empty path segment.
         */
        private fun getDeeplinkPath(type: Type) =
            when (type) {
                Type.MOVIE -> "movies"
                Type.SERIES -> "series"
                Type.CHANNEL -> "channels"
                Type.EPISODE -> "episodes"
                Type.UNKNOWN -> ""
            }
    }

    /**
     * Only channels count as live.
     */
    fun isLive() = type == Type.CHANNEL

    enum class Type(val value: String) {
        CHANNEL("channel"),
        MOVIE("movie"),
        EPISODE("episode"),
        SERIES("series"),
        UNKNOWN("");

        companion object {
            /**
             * Text that matches no declared value gives UNKNOWN.
             */
            fun parse(text: String) = values().find { it.value == text } ?: UNKNOWN
        }
    }
}
