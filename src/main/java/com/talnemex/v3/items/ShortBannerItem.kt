/*
 * Maps a banner DTO into an immutable list item with text, poster, deeplink and text alignment,
 * keyed by the DTO id. The text position string is split at hyphens into a vertical and a
 * horizontal part, each parsed into its own enum.
 */
package com.talnemex.v3.items

import by.a1.common.content.images.Image
import com.talnemex.difflist.WithId
import by.a1.common.content.banners.dto.BannerDto

data class ShortBannerItem(
    override val id: String,
    val title: String?,
    val subtitle: String?,
    val poster: Image?,
    val deeplink: String?,
    val verticalGravity: VerticalBannerGravity?,
    val horizontalGravity: HorizontalBannerGravity?
) : WithId {
    companion object {
        fun fromDto(dto: BannerDto) = ShortBannerItem(
            id = dto.id,
            title = dto.bigScreenTextBlock?.title,
            subtitle = dto.bigScreenTextBlock?.subtitle,
            deeplink = dto.deeplink,
            poster = Image.banner(dto.images),
            verticalGravity = VerticalBannerGravity.parse(dto.textPosition?.split("-")?.first()),
            horizontalGravity = HorizontalBannerGravity.parse(dto.textPosition?.split("-")?.last())
        )
    }

    enum class HorizontalBannerGravity(val value: String) {
        LEFT("left"),
        RIGHT("right"),
        CENTER("center");

        companion object {
            /**
             * The match is exact and case-sensitive, so null or unknown strings give null.
             */
            fun parse(value: String?) = values().find { it.value == value }
        }
    }

    enum class VerticalBannerGravity(val value: String) {
        TOP("top"),
        BOTTOM("bottom");

        companion object {
            fun parse(value: String?) = values().find { it.value == value }
        }
    }
}
