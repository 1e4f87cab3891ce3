/*
 * Builds a parcelable banner list item from a banner DTO, tying it to the page id, picking a
 * banner poster from the image list, and splitting text_position into vertical and horizontal
 * gravity enums. A missing or unknown part of the position becomes a null gravity.
 */
package by.a1.common.content.banners.v1

import android.os.Parcelable

import by.a1.common.content.images.Image

import com.talnemex.difflist.WithId

import kotlinx.parcelize.Parcelize

@Parcelize
data class BannerV1Item(
    override val id: String,
    val pageId: String,
    val title: String?,
    val subtitle: String?,
    val poster: Image?,
    val deeplink: String?,
    val verticalGravity: VerticalBannerGravity?,
    val horizontalGravity: HorizontalBannerGravity?,
) : WithId, Parcelable {

    enum class HorizontalBannerGravity(
        val value: String,
    ) {
        LEFT(value = "left"),
        RIGHT(value = "right"),
        CENTER(value = "center"),
        ;

        companion object {
            /**
             * Matches the exact lowercase value; null or unknown text gives null instead of
             * throwing.
             */
            fun parse(text: String?) = values().firstOrNull { it.value == text }
        }
    }

    enum class VerticalBannerGravity(
        val value: String,
    ) {
        TOP(value = "top"),
        BOTTOM(value = "bottom"),
        ;

        companion object {
            fun parse(text: String?) = values().firstOrNull { it.value == text }
        }
    }

    /**
     * For example, "top-left" splits into ["top","left"], giving TOP and LEFT; "center" has no
     * dash, so first and last are both "center", giving a null vertical and CENTER; a null
     * position gives null for both.
     */
    companion object {
        // text_position has the form "<vertical>-<horizontal>"
        fun fromDto(pageId: String, dto: BannerV1Dto) = BannerV1Item(
            id = dto.id,
            pageId = pageId,
            title = dto.title,
            subtitle = dto.subtitle,
            poster = Image.banner(dto.images),
            deeplink = dto.deeplink,
            verticalGravity = VerticalBannerGravity.parse(dto.textPosition?.split("-")?.first()),
            horizontalGravity = HorizontalBannerGravity.parse(dto.textPosition?.split("-")?.last()),
        )
    }
}
