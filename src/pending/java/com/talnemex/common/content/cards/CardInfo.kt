/*
 * Models one content card: its texts, images, badges, ratings, progress and display mode, built
 * from a CardDto by fromDto or fromWatchProgressItemDto, or as a placeholder by placeHolder. Cards
 * travel between Android components through a hand-written Parcelable scheme. writeToParcel writes
 * the fields in a fixed order, and Creator.createFromParcel reads them back in that same order, so
 * the two must change together. The nested Ratings uses the same scheme. The enums turn DTO
 * strings into typed values but are parcelled by constant name.
 */
package com.talnemex.common.content.cards

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.Progress
import com.talnemex.common.content.base.Label
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.continuewatching.WatchProgressItemDto
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.difflist.DiffListItem
import dates.DateParser
import keys.KeyProvider
import java.util.Date

/**
 * Creator passes values to this constructor by position, so reordering these parameters silently
 * shifts every value read from a parcel.
 */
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
    val label: Label? = null,
    val hasReminder: Boolean? = null,
    val ratings: Ratings? = null,
    val contentTag: String? = null,
    val mutable: Boolean = false,
    val streamItem: PreviewItem? = null,
    val imageShape: ImageShapeType = ImageShapeType.UNDEFINED,
    val watchProgressId: String? = null
) : DiffListItem, Parcelable {

    /**
     * True for actor, audio show and radio station cards whatever imageShape says, otherwise only
     * for CIRCLE. As a body property it is computed once per instance and takes no part in equals,
     * hashCode or copy.
     */
    val isCircleShape by lazy {
        contentType in setOf(ContentType.ACTORS, ContentType.AUDIOSHOWS, ContentType.RADIO_STATIONS) || imageShape == ImageShapeType.CIRCLE
    }

    /**
     * The key is exposed through KeyProvider, but parcels store the constant name (see
     * writeToParcel), so renaming a constant affects parcelling while changing a key does not.
     */
    enum class Modification(override val key: String) : KeyProvider {
        DEFAULT("default"),
        ANNOUNCEMENT("announcement_mod"),
        CATCHUP("catchup"),
        CURRENT("current"),
        PAST("past"),
        FUTURE("future"),
        HIGHLIGHT("highlight");

        companion object {
            /**
             * Folds the event and match spellings onto one value each, so "past_match" and
             * "past_event" both give PAST. A null or unrecognised string yields DEFAULT.
             */
            fun fromDto(string: String?) = when (string) {
                "catchup_event" -> CATCHUP
                "current_event" -> CURRENT
                "catchup_match" -> CATCHUP
                "current_match" -> CURRENT
                "future" -> FUTURE
                "highlight" -> HIGHLIGHT
                "announcement_mod" -> ANNOUNCEMENT
                "past" -> PAST
                "catchup" -> CATCHUP
                "current" -> CURRENT
                "past_event" -> PAST
                "past_match" -> PAST
                "future_event" -> FUTURE
                "future_match" -> FUTURE
                "default" -> DEFAULT
                else -> DEFAULT
            }
        }
    }

    /**
     * Holds three optional scores, each of which can be missing on its own.
     */
    data class Ratings(
            val userRating: Float?,
            val imdbRating: Float?,
            val kinopoiskRating: Float?
    ) : Parcelable {

        override fun describeContents() = 0

        // Each nullable value is preceded by a 0/1 presence marker
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The markers and floats are written in field order: user, imdb, then kinopoisk. With
            // only imdbRating set to 7.5, the parcel gets 0, then 1 and 7.5f, then 0.
            if (userRating == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeFloat(userRating)
            }
            if (imdbRating == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeFloat(imdbRating)
            }
            if (kinopoiskRating == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeFloat(kinopoiskRating)
            }
        }

        class Creator : Parcelable.Creator<Ratings> {
            /**
             * Each argument reads its marker before its float. Kotlin evaluates arguments in the
             * order they are written, so the reads follow the write order.
             */
            override fun createFromParcel(`in`: Parcel) = Ratings(
                    userRating = if (`in`.readInt() == 0) null else `in`.readFloat(),
                    imdbRating = if (`in`.readInt() == 0) null else `in`.readFloat(),
                    kinopoiskRating = if (`in`.readInt() == 0) null else `in`.readFloat()
            )

            /**
             * Called by the Parcelable framework when it needs a typed array of empty slots.
             */
            override fun newArray(size: Int) = arrayOfNulls<Ratings?>(size)
        }

        companion object {
            @Suppress("UNUSED")
            @JvmField
            val CREATOR: Parcelable.Creator<Ratings> = Creator()
        }
    }

    /**
     * fromDto matches the DTO string against key. Parcels store the constant name instead.
     */
    enum class ImageShapeType(override val key: String) : KeyProvider {
        SQUARE("square"),
        CIRCLE("circle"),
        UNDEFINED("undefined")
    }

    /**
     * A real card with no title and no images also counts as a placeholder.
     */
    fun isPlaceHolder() = title == null && contentImage.isEmpty()

    /**
     * Yields null when there is no resourceId. The getter builds a new ContentIdentity on every
     * access.
     */
    val contentIdentity: ContentIdentity? get() = resourceId?.let { ContentIdentity(resourceId, contentType) }

    override fun describeContents(): Int = 0

    // Nullable nested objects are preceded by a 0/1 presence marker
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Every write here has a matching read at the same position in Creator.createFromParcel.
        // Adding a field means inserting it at the same place in both.
        out.writeString(id)
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(focusedTitle)
        out.writeString(focusedSubtitle)
        out.writeString(resourceId)
        out.writeString(overlayHeader)
        out.writeString(overlayText)
        // Written as Serializable so that a null date survives without a separate marker.
        out.writeSerializable(releaseDate)
        out.writeString(deeplink)
        // Booleans are written as 1 or 0 and read back as "!= 0".
        out.writeInt(if (inappropriate) 1 else 0)
        // Read back with valueOf, which throws if the stored name is not a current constant.
        out.writeString(modification.name)
        // writeParcelable records null itself, so no marker is needed. The read passes this
        // class's class loader.
        out.writeParcelable(progress, flags)
        // The content type, card images and card icon are non-null, so they write their data
        // directly with no marker.
        contentType.writeToParcel(out, flags)
        out.writeInt(if (displayCatalogHeader) 1 else 0)
        out.writeString(ageRestrictionTag)
        if (studioIcon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            studioIcon.writeToParcel(out, flags)
        }

        contentImage.writeToParcel(out, flags)
        cardIcon.writeToParcel(out, flags)
        if (label == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            label.writeToParcel(out, flags)
        }
        // Uses two ints: false becomes 1 then 0, and null becomes a single 0.
        if (hasReminder == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasReminder) 1 else 0)
        }
        if (ratings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ratings.writeToParcel(out, flags)
        }
        out.writeString(contentTag)
        out.writeInt(if (mutable) 1 else 0)
        if (streamItem == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            streamItem.writeToParcel(out, flags)
        }

        // Stored by name and restored by valueOf, the same scheme as modification.
        out.writeString(imageShape.name)
        out.writeString(watchProgressId)
    }

    class Creator : Parcelable.Creator<CardInfo> {
        /**
         * Arguments are positional and must follow the constructor order. The id read uses !!, so
         * a parcel whose first string is null throws a NullPointerException.
         */
        override fun createFromParcel(`in`: Parcel): CardInfo = CardInfo(
            `in`.readString()!!,
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readSerializable() as Date?,
            `in`.readString(),
            `in`.readInt() != 0,
            Modification.valueOf(`in`.readString()!!),
            `in`.readParcelable(
                CardInfo::class.java.classLoader,
            ),
            ContentType.CREATOR.createFromParcel(`in`),
            `in`.readInt() != 0,
            `in`.readString(),
            if (`in`.readInt() == 0) null else Image.CREATOR.createFromParcel(`in`),
            CardImages.CREATOR.createFromParcel(`in`),
            ThemedImage.CREATOR.createFromParcel(`in`),
            if (`in`.readInt() == 0) null else Label.CREATOR.createFromParcel(`in`),
            if (`in`.readInt() == 0) null else `in`.readInt() != 0,
            if (`in`.readInt() == 0) null else Ratings.CREATOR.createFromParcel(`in`),
            `in`.readString(),
            `in`.readInt() != 0,
            if (`in`.readInt() == 0) null else PreviewItem.CREATOR.createFromParcel(`in`),
            ImageShapeType.valueOf(`in`.readString()!!),
            `in`.readString()
        )

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<CardInfo?> = arrayOfNulls(size)
    }

    @Suppress("UNUSED")
    companion object {

        /**
         * Static field the Parcelable framework looks up when it rebuilds a card.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CardInfo> = Creator()

        /**
         * Returns null when the DTO has no resourceType. Otherwise it converts every field, and
         * the caller may pass the watch-progress id and a progress value, both absent by default.
         */
        fun fromDto(
            dto: CardDto,
            watchProgressId: String? = null,
            progress: Progress? = null,
        ): CardInfo? = dto.resourceType?.let { type ->
            val studioLogo = dto.studioIcon?.let { Image.all(listOf(it)) }
            // Only the first certification tag and the first content tag are kept. A missing or
            // empty list gives null.
            val ageRestrictionTag = dto.certificationTags?.firstOrNull()
            val contentTag = dto.contentTags?.firstOrNull()
            // Images are blurred only when the card is inappropriate and the global config enables
            // blurring. The light and dark icons each come from one DTO field. The label is the
            // first entry that Label.fromDto accepts. An unknown imageShape becomes UNDEFINED.
            // hasReminder and streamItem stay at their defaults.
            CardInfo(
                id = dto.id,
                title = dto.title,
                subtitle = dto.subtitle,
                focusedTitle = dto.focusedTitle,
                focusedSubtitle = dto.focusedSubtitle,
                resourceId = dto.resourceId,
                overlayHeader = dto.overlayHeader,
                overlayText = dto.overlayText,
                releaseDate = dto.releaseDate?.let { DateParser.parse(it) },
                deeplink = dto.deeplink,
                inappropriate = dto.inappropriate,
                modification = Modification.fromDto(dto.modification),
                progress = progress,
                contentType = ContentType.castFromString(type),
                displayCatalogHeader = dto.displayCatalogHeader ?: false,
                ageRestrictionTag = ageRestrictionTag,
                studioIcon = studioLogo,
                contentImage = CardImages(dto.images, dto.inappropriate && globalConfig.baseConfig.blurInappropriateCards),
                cardIcon = ThemedImage(Image.all(listOf(dto.cardIcon)), Image.all(listOf(dto.cardIconDarkTheme))),
                label = dto.labels?.mapNotNull { Label.fromDto(it) }?.firstOrNull(),
                ratings = dto.ratings?.let {
                    // Each score is taken from the ratings DTO through its own RatingDto helper.
                    Ratings(
                        userRating = RatingDto.user(it),
                        imdbRating = RatingDto.imdb(it),
                        kinopoiskRating = RatingDto.kinopoisk(it)
                    )
                },
                contentTag = contentTag,
                mutable = dto.mutable,
                imageShape = ImageShapeType.entries.find { it.key == dto.imageShape } ?: ImageShapeType.UNDEFINED,
                watchProgressId = watchProgressId
            ).let { cardInfo ->
                val modification = cardInfo.modification
                // Event-like cards without a subtitle fall back to the additional text
                if (cardInfo.subtitle.isNullOrBlank() && (
                            modification == Modification.CURRENT ||
                                    modification == Modification.PAST ||
                                    modification == Modification.FUTURE ||
                                    modification == Modification.CATCHUP)
                ) {
                    // copy keeps every other field. If additionalText is also null, the subtitle
                    // ends up null. For example, a PAST card with subtitle "" gets additionalText
                    // as its subtitle.
                    cardInfo.copy(
                        subtitle = dto.additionalText
                    )
                } else {
                    // DEFAULT, HIGHLIGHT and ANNOUNCEMENT cards, and any card that already has a
                    // subtitle, are returned unchanged.
                    cardInfo
                }
            }
        }

        /**
         * Builds the card from the embedded card DTO, passing the watch-progress id and a static
         * progress of percentsWatched divided by 100. The result is still null when that card has
         * no resource type.
         */
        fun fromWatchProgressItemDto(dto: WatchProgressItemDto) = fromDto(dto.card, dto.watchProgressId, Progress.Static(dto.percentsWatched / 100))

        /**
         * The index makes each id unique, such as "placeholder_3", so diff-list items can be told
         * apart. The title is null and the image list is empty, which is what isPlaceHolder checks
         * for.
         */
        fun placeHolder(index: Int) = CardInfo(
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
}
