/*
 * Builds an immutable, parcelable content card from server DTOs for display. fromDto maps a
 * CardDto field by field: it picks the first tag and label, resolves the modification, content
 * type and image shape from string keys, and applies a blur flag to images. It also converts the
 * duration and fills in the subtitle for event cards. It returns null when the DTO has no resource
 * type. fromWatchProgressItemDto feeds fromDto a watch progress, while the placeholder and empty
 * factories build untitled, imageless cards. The nested enums translate server strings into card
 * modifications and image shapes.
 */
package by.a1.common.content.cards

import android.os.Parcelable
import androidx.compose.runtime.Immutable
import by.a1.common.R
import by.a1.common.configs.globalConfig
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.Progress
import by.a1.common.content.base.Label
import by.a1.common.content.base.dtos.RatingDto
import by.a1.common.content.continuewatching.WatchProgressItemDto
import by.a1.common.content.images.CardImages
import by.a1.common.content.images.Image
import by.a1.common.content.images.ThemedImage
import by.a1.common.content.stream.PreviewItem
import by.a1.common.features.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.kotlin.extensions.enums.WithKey
import kotlinx.parcelize.Parcelize
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Only constructor properties are parcelled and compared, so isCircleShape and contentIdentity are
 * not carried over and are recomputed on each new instance, including copies.
 */
@Immutable
@Parcelize
data class CardInfo(
    override val id: String,
    val title: String?,
    val subtitle: String? = null,
    val focusedTitle: String? = null,
    val focusedSubtitle: String? = null,
    val resourceId: String?,
    val overlayHeader: String? = null,
    val overlayText: String? = null,
    val releaseDate: Date? = null,
    val deeplink: String?,
    val inappropriate: Boolean,
    val modification: Modification = Modification.DEFAULT,
    val progress: Progress?,
    val contentType: ContentType,
    val displayCatalogHeader: Boolean = false,
    val ageRestrictionTag: String? = null,
    val studioIcon: Image? = null,
    val contentImage: CardImages,
    val cardIcon: ThemedImage = ThemedImage(),
    val hasReminder: Boolean? = null,
    val ratings: Ratings? = null,
    val contentTag: String? = null,
    val mutable: Boolean = false,
    val streamItem: PreviewItem? = null,
    val imageShape: ImageShapeType = ImageShapeType.UNDEFINED,
    val watchProgressId: String? = null,
    val resourceName: String? = null,
    val durationInMinutes: String? = null,
    val durations: Long? = null,
    val limit: Int? = null,
    val label: Label? = null,
) : WithId, Parcelable {
    /**
     * The value is computed once per instance. It is true for actors, audio shows and radio
     * stations whatever imageShape says, and for any other type only when imageShape is CIRCLE.
     */
    val isCircleShape: Boolean by lazy {
        setOf(
            ContentType.ACTORS,
            ContentType.AUDIOSHOWS,
            ContentType.RADIO_STATIONS
        ).contains(contentType) || imageShape == ImageShapeType.CIRCLE
    }

    /**
     * Each rating stays null when the server list has no value for that source, except
     * fiveStarsRating, which fromDto sets itself.
     */
    @Parcelize
    data class Ratings(
        val userRating: Float?,
        val imdbRating: Float?,
        val kinopoiskRating: Float?,
        val fiveStarsRating: Float?
    ) : Parcelable

    /**
     * Both conditions must hold. A titled card with no images, or an untitled card with images, is
     * not treated as a placeholder.
     */
    fun isPlaceHolder(): Boolean {
        return title == null && contentImage.isEmpty()
    }

    /**
     * This is rebuilt on every access and is null whenever resourceId is missing, as it is in both
     * factory-made cards.
     */
    val contentIdentity: ContentIdentity?
        get() {
            return if (resourceId != null) {
                ContentIdentity(
                    resourceId,
                    contentType
                )
            } else
                null
        }

    companion object {
        fun fromDto(
            dto: CardDto,
            watchProgressId: String? = null,
            progress: Progress? = null
        ): CardInfo? {
            // A DTO without resourceType yields no card, so callers must handle null.
            return if (dto.resourceType != null) {
                // The blur flag needs both the inappropriate flag and the global config switch. An
                // unknown imageShape key falls back to UNDEFINED. The duration is in seconds and
                // the minutes are truncated: 5430 gives "90". A missing duration gives "0" and 0L
                // rather than null.
                val card = CardInfo(
                    id = dto.id,
                    title = dto.title,
                    subtitle = dto.subtitle,
                    focusedTitle = dto.focusedTitle,
                    focusedSubtitle = dto.focusedSubtitle,
                    resourceId = dto.resourceId,
                    overlayText = dto.overlayText,
                    overlayHeader = dto.overlayHeader,
                    contentTag = dto.contentTags?.firstOrNull(),
                    label = dto.labels?.mapNotNull { Label.fromDto(it) }?.firstOrNull(),
                    releaseDate = dto.releaseDate?.run { DateFormatHelper.parseDate(this) },
                    deeplink = dto.deeplink,
                    inappropriate = dto.inappropriate,
                    modification = Modification.fromDto(dto.modification),
                    contentType = dto.resourceType.run(ContentType::castFromString),
                    contentImage = CardImages(
                        dto.images,
                        dto.inappropriate && globalConfig.baseConfig.blurInappropriateCards
                    ),
                    studioIcon = dto.studioIcon?.run { Image.all(listOf(this)) },
                    ageRestrictionTag = dto.certificationTags?.firstOrNull(),
                    progress = progress,
                    mutable = dto.mutable,
                    cardIcon = ThemedImage(
                        Image.all(listOf(dto.cardIcon)),
                        Image.all(listOf(dto.cardIconDarkTheme))
                    ),
                    ratings = dto.ratings?.let {
                        // The user, IMDb and Kinopoisk values come from RatingDto helpers over the
                        // whole list, but the five-star value is read only from the first entry.
                        // An empty list gives 0f rather than null.
                        Ratings(
                            userRating = RatingDto.user(dto.ratings),
                            imdbRating = RatingDto.imdb(dto.ratings),
                            kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
                            fiveStarsRating = if (it.isNotEmpty()) it.first().fiveStarsValue else 0f
                        )
                    },
                    displayCatalogHeader = dto.displayCatalogHeader ?: false,
                    imageShape = ImageShapeType.values()
                        .firstOrNull { it.key == dto.imageShape } ?: ImageShapeType.UNDEFINED,
                    watchProgressId = watchProgressId,
                    resourceName = dto.resourceName,
                    durationInMinutes = TimeUnit.SECONDS.toMinutes(dto.duration?.toLong() ?: 0L).toString(),
                    durations = dto.duration?.toLong() ?: 0L
                )

                // A non-blank subtitle always wins. CATCHUP, HIGHLIGHT and the other modifications
                // keep a blank subtitle unchanged, and additionalText may itself be null.
                if (!card.subtitle.isNullOrBlank())
                    card
                else {
                    // Event cards without a subtitle show the additional text instead
                    when (card.modification) {
                        Modification.FUTURE,
                        Modification.CURRENT,
                        Modification.PAST -> card.copy(subtitle = dto.additionalText)

                        else -> card
                    }
                }
            } else
                null
        }

        fun fromWatchProgressItemDto(
            dto: WatchProgressItemDto
        ): CardInfo? {
            // This returns null in exactly the cases where fromDto does. The watched percentage is
            // divided by 100 before it becomes a static progress.
            return fromDto(
                dto.card,
                dto.watchProgressId,
                Progress.Static(dto.percentsWatched / 100)
            )
        }

        /**
         * The index makes ids distinct for id-based lists: index 3 gives "placeholder_3".
         */
        fun placeHolder(index: Int): CardInfo {
            return CardInfo(
                id = "placeholder_$index",
                title = null,
                resourceId = null,
                deeplink = null,
                inappropriate = false,
                progress = null,
                contentType = ContentType.CHANNELS,
                contentImage = CardImages(emptyList(), false)
            )
        }

        /**
         * Unlike placeHolder, every call gets the same empty id and UNKNOWN type, and CardImages
         * is built with its defaults.
         */
        fun emptyCardInfo(): CardInfo =
            CardInfo(
                id = "",
                title = null,
                resourceId = null,
                deeplink = null,
                inappropriate = false,
                progress = null,
                contentType = ContentType.UNKNOWN,
                contentImage = CardImages()
            )
    }

    enum class Modification(
        override val key: String
    ) : WithKey {
        DEFAULT("default"), ANNOUNCEMENT("announcement_mod"), CATCHUP("catchup"), CURRENT("current"), PAST(
            "past"
        ),
        FUTURE("future"), HIGHLIGHT("highlight");

        /**
         * Only CATCHUP, PAST, FUTURE and CURRENT have an icon. DEFAULT, ANNOUNCEMENT and HIGHLIGHT
         * return null.
         */
        fun iconRes(): Int? {
            return when (this) {
                CATCHUP -> R.drawable.h
                PAST -> R.drawable.j
                FUTURE -> R.drawable.i
                CURRENT -> R.drawable.f
                else -> null
            }
        }

        companion object {
            /**
             * Both the "_event"/"_match" suffixed and bare server values are accepted. Null or any
             * unlisted string becomes DEFAULT: "past_match" gives PAST, but "announcement" gives
             * DEFAULT because only "announcement_mod" matches.
             */
            fun fromDto(dto: String?) = when (dto) {
                "catchup_event", "catchup_match" -> CATCHUP
                "current_event", "current_match" -> CURRENT
                "past_event", "past_match" -> PAST
                "future_event", "future_match" -> FUTURE
                "catchup" -> CATCHUP
                "current" -> CURRENT
                "past" -> PAST
                "future" -> FUTURE
                "highlight" -> HIGHLIGHT
                "announcement_mod" -> ANNOUNCEMENT
                "default" -> DEFAULT
                else -> DEFAULT
            }
        }
    }

    /**
     * CardInfo.fromDto matches the server string against these keys exactly, and UNDEFINED is the
     * fallback when nothing matches.
     */
    enum class ImageShapeType(
        override val key: String
    ) : WithKey {
        SQUARE("square"),
        CIRCLE("circle"),
        UNDEFINED("undefined")
    }
}
