/*
 * Holds one content card as Gson decodes it from the JSON card lists that the cards API returns,
 * with each property bound to its JSON key through SerializedName. Because the class is
 * Serializable, a card can pass through Java serialization, which only succeeds if every nested
 * label, rating and image type is serializable too.
 */
package by.a1.common.content.cards

import by.a1.common.content.base.LabelDto
import by.a1.common.content.base.dtos.RatingDto
import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Several properties are renamed from their keys: name becomes title, hover_text becomes
 * focusedTitle and content_icon becomes studioIcon. Gson sets fields by reflection without
 * checking Kotlin nullability, so a missing key such as images or card_icon leaves null even in a
 * non-null property.
 */
data class CardDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val title: String,
    @SerializedName("additional_name")
    val subtitle: String?,
    @SerializedName("hover_text")
    val focusedTitle: String?,
    @SerializedName("hover_additional_text")
    val focusedSubtitle: String?,
    @SerializedName("resource_id")
    val resourceId: String?,
    @SerializedName("content_icon")
    val studioIcon: ImageDto?,
    @SerializedName("overlay_header")
    val overlayHeader: String?,
    @SerializedName("certification_tags")
    val certificationTags: List<String>?,
    @SerializedName("content_tags")
    val contentTags: List<String>?,
    @SerializedName("overlay_text")
    val overlayText: String?,
    @SerializedName("release_date")
    val releaseDate: String?,
    @SerializedName("catalog_header")
    val displayCatalogHeader: Boolean?,
    @SerializedName("deeplink")
    val deeplink: String?,
    @SerializedName("inappropriate")
    val inappropriate: Boolean,
    @SerializedName("card_icon")
    val cardIcon: ImageDto,
    @SerializedName("card_icon_dark_theme")
    val cardIconDarkTheme: ImageDto,
    @SerializedName("modification")
    val modification: String?,
    @SerializedName("additional_text")
    val additionalText: String?,
    @SerializedName("mutable")
    val mutable: Boolean,
    @SerializedName("labels")
    val labels: List<LabelDto>?,
    @SerializedName("resource_type")
    val resourceType: String?,
    @SerializedName("ratings")
    val ratings: List<RatingDto>?,
    @SerializedName("images")
    val images: List<ImageDto>,
    @SerializedName("image_shape")
    val imageShape: String,
    @SerializedName("resource_name")
    val resourceName: String?,
    @SerializedName("duration")
    val duration: String?
) : Serializable
