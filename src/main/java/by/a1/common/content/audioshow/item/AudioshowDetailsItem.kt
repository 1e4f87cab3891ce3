/*
 * Turns an AudioshowDetailsDto into an immutable details model: show metadata in Info, every part
 * as a Part with at most one marked selected, and the playable info for that selection. fromDto
 * chooses the selected part, builds Info, maps each part DTO through Part.fromDto and asks
 * PlayableContentInfo for the show-level playable info. Download states and listening progress are
 * merged in afterwards by copy methods keyed on part id, each returning a new instance rather than
 * changing this one. Parts also supply their own card model and localized duration strings.
 */
package by.a1.common.content.audioshow.item

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.Progress
import by.a1.common.content.audioshow.AudioshowDetailsDto
import by.a1.common.content.base.Label
import by.a1.common.content.base.Marker
import by.a1.common.content.base.RatingItem
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.base.dtos.RatingDto
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.images.CardImages
import by.a1.common.content.images.Image
import by.a1.common.content.images.ImageDto
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.talnemex.v3.items.VoteItem
import by.a1.common.features.downloads.ContentDetails
import by.a1.common.features.downloads.Downloadable
import by.a1.common.helpers.time.PlayerTimeFormatter
import by.a1.common.offline.DownloadInfo
import com.talnemex.difflist.WithIdAndSlug
import java.util.concurrent.TimeUnit

data class AudioshowDetailsItem(
    val info: Info,
    val parts: List<Part>,
    val vote: VoteItem? = null,
    val audioshowPlayableInfo: PlayableContentInfo?
) : ContentDetails, WithPlayableContentInfo {

    /**
     * Lazy, and recomputed on every copy. It is null when no part is selected, which happens when
     * the parts list is empty or nextPartId matched no part.
     */
    override val playableInfo by lazy { parts.firstOrNull { it.selected }?.playableInfo }

    override val id: String
        get() = info.id

    override val slug: String
        get() = info.slug

    override val contentName: String
        get() = info.title

    /**
     * Keeps the order of parts, so it lines up index-for-index with the parts list.
     */
    val partsIds: List<String>
        get() = parts.map { it.id }

    /**
     * Replaces every part's downloadInfo, so a part missing from the map loses any download info
     * it had before.
     */
    fun copyWithDownloadInfos(infosById: Map<String, DownloadInfo>) = copy(
        parts = parts.map { part -> part.copy(downloadInfo = infosById[part.id]) }
    )

    /**
     * A part missing from the map gets 0, which makes its progress null and hides the progress bar
     * on its card.
     */
    fun copyWithProgresses(progresses: Map<String, Int>) = copy(
        parts = parts.map { part -> part.copy(watchedPercents = progresses[part.id] ?: 0) }
    )

    /**
     * Unlike the other list fields, studios stays null when the DTO has no studios; genres and
     * countries become empty lists instead.
     */
    data class Info(
        override val id: String,
        override val slug: String,
        val title: String,
        val originalTitle: String,
        val subtitle: String?,
        val description: String?,
        val cover: Image?,
        val productionYear: Int?,
        val userRating: Float?,
        val authors: List<String>,
        val actors: List<String>,
        val directors: List<String>,
        val composers: List<String>,
        val presenters: List<String>,
        val editors: List<String>,
        val producers: List<String>,
        val genres: List<String>,
        val language: String?,
        val rightHolder: String?,
        val externalCatalog: String?,
        val studios: List<String>?,
        val countries: List<String>,
        val ratingItem: RatingItem?
    ) : WithIdAndSlug

    companion object {
        /**
         * nextPartId chooses which part starts selected; pass null to select the first part.
         */
        fun fromDto(
            dto: AudioshowDetailsDto,
            nextPartId: String?
        ): AudioshowDetailsItem {
            // No fallback when nextPartId is given but absent: selectedPart is then null and no
            // part is selected, rather than the first one.
            val selectedPart = if (nextPartId != null) dto.parts.find { it.id == nextPartId } else dto.parts.firstOrNull()
            return AudioshowDetailsItem(
                info = Info(
                    id = dto.id,
                    slug = dto.slug,
                    title = dto.name,
                    originalTitle = dto.originalName,
                    subtitle = dto.altDescription,
                    description = dto.description,
                    cover = Image.cover(dto.images?.toImageDtos()),
                    productionYear = dto.productionYear,
                    userRating = RatingDto.user(dto.ratings),
                    // Falls back to writers when no authors are listed
                    authors = CastMemberDto.authors(dto.castMembers).takeIf {
                        // Only an empty authors result triggers the writers fallback; a non-empty
                        // authors list is used even if writers also exist.
                        it.isNotEmpty()
                    } ?: CastMemberDto.writers(dto.castMembers),
                    actors = CastMemberDto.actors(dto.castMembers),
                    directors = CastMemberDto.directors(dto.castMembers),
                    composers = CastMemberDto.composers(dto.castMembers),
                    presenters = CastMemberDto.presenters(dto.castMembers),
                    editors = CastMemberDto.editors(dto.castMembers),
                    producers = CastMemberDto.producers(dto.castMembers),
                    genres = dto.genres?.mapNotNull(ItemWithNameDto::name).orEmpty(),
                    language = dto.language?.name,
                    rightHolder = dto.rightHolder?.name,
                    externalCatalog = dto.externalCatalog?.name,
                    studios = dto.studios?.mapNotNull( ItemWithNameDto::name ),
                    countries = dto.countries?.mapNotNull( ItemWithNameDto::name ).orEmpty(),
                    ratingItem = RatingItem.fromDto(dto.certificationRatings)
                ),
                parts = dto.parts.map {
                    // Selection is decided by id equality, so if two part DTOs share the selected
                    // id, both become selected.
                    Part.fromDto(
                        audioshowDto = dto,
                        partDto = it,
                        selected = it.id == selectedPart?.id
                    )
                },
                audioshowPlayableInfo = PlayableContentInfo.fromAudioshowDto(dto,selectedPart)
            )
        }
    }

    data class Part(
        override val id: String,
        override val slug: String,
        val showId: String,
        val showName: String,
        val partName: String?,
        val partNumber: Int,
        val durationSec: Long,
        val cover: Image?,
        val watchedPercents: Int,
        val marker: Marker?,
        val playableInfo: PlayableContentInfo,
        val downloadInfo: DownloadInfo? = null,
        val downloadable: Boolean,
        val storageTime: Int?,
        val selected: Boolean
    ) : WithContentIdentity, Downloadable, WithIdAndSlug {

        /**
         * Used as the card title, so an unnamed part shows the show name instead.
         */
        override val contentName: String
            get() = partName ?: showName

        /**
         * Computed once at construction from the part id.
         */
        override val identity: ContentIdentity = ContentIdentity.audioshowPart(id)
        /**
         * Truncates durationSec to Int before formatting, so values above Int.MAX_VALUE seconds
         * wrap around.
         */
        fun formatDurationShort(): CharSequence = PlayerTimeFormatter.format(durationSec.toInt())

        /**
         * Seconds are dropped, never rounded: 3725 s yields 1 hour and 2 minutes through the hours
         * format, while 59 s yields 0 minutes through the minutes-only format. The plural forms
         * follow each count separately.
         */
        fun formatDuration(resources: Resources): CharSequence {
            val (hoursPart, minutesPart) = getHoursAndMinutes()
            val minuteStringPlural = resources.getQuantityString(R.plurals.minute, minutesPart)

            return if (hoursPart > 0) {
                val hoursStringPlural = resources.getQuantityString(R.plurals.hour, hoursPart)
                val timeFormat = R.string.audioshow_duration_format

                resources.getString(
                    timeFormat,
                    hoursPart,
                    hoursStringPlural,
                    minutesPart,
                    minuteStringPlural
                )
            } else {
                val timeFormat = R.string.audioshow_minutes_only_duration_format
                resources.getString(timeFormat, minutesPart, minuteStringPlural)
            }
        }

        /**
         * For 3725 s: toHours gives 1, toMinutes gives 62, and 62 minus 60 leaves 2, so the pair
         * is (1, 2).
         */
        private fun getHoursAndMinutes(): Pair<Int, Int> {
            val totalHoursDuration = TimeUnit.SECONDS.toHours(durationSec).toInt()
            val totalMinutesDuration = TimeUnit.SECONDS.toMinutes(durationSec)
            val remainingMinutes =
                totalMinutesDuration - TimeUnit.HOURS.toMinutes(totalHoursDuration.toLong())

            return totalHoursDuration to remainingMinutes.toInt()
        }

        /**
         * Computed once at construction, so it reflects watchedPercents as given to this instance.
         * For example, 40 becomes Progress.Static(0.4), while 0 or a negative value yields null.
         */
        val progress = if (watchedPercents > 0) Progress.Static(
            watchedPercents / 100f
        ) else null

        /**
         * Built lazily on first access, and rebuilt for each copy because copies are new
         * instances.
         */
        val cardItem: CardItem.Horizontal.Common by lazy {
            CardItem.Horizontal.Common(
                cardInfo = toCardInfo()
            )
        }

        /**
         * With no rating item, the card is not flagged inappropriate and has no age tag. The part
         * cover fills the square image slot, and only a marker that was recognised produces a
         * label.
         */
        private fun toCardInfo() = CardInfo(
            id = id,
            title = contentName,
            resourceId = id,
            deeplink = null,
            inappropriate = playableInfo.ratingItem?.mayBeInappropriate ?: false,
            progress = progress,
            contentType = ContentType.AUDIOSHOW_PARTS,
            ageRestrictionTag = playableInfo.ratingItem?.tag,
            contentImage = CardImages(
                card1By1 = cover
            ),
            label = marker?.run { Label.fromMarker(marker = this) },
        )

        companion object {
            fun fromDto(
                audioshowDto: AudioshowDetailsDto,
                partDto: AudioshowDetailsDto.PartDto,
                selected: Boolean
            ): Part {
                // The show cover is computed up front as the fallback for parts without their own
                // images.
                val cover = Image.cover(audioshowDto.images?.toImageDtos())
                // watchedPercents starts at 0 and downloadInfo at null; copyWithProgresses and
                // copyWithDownloadInfos fill them later. Only the first marker string is looked
                // up, so an unknown key gives a null marker, and a missing downloadable flag means
                // not downloadable.
                return Part(
                    id = partDto.id,
                    slug = partDto.slug,
                    showId = audioshowDto.id,
                    cover = partDto.images?.let { Image.cover(it.toImageDtos()) } ?: cover,
                    watchedPercents = 0,
                    durationSec = partDto.durationSec,
                    marker = partDto.markers?.firstOrNull()?.let { markerStr ->
                        Marker.values().firstOrNull { it.key == markerStr }
                    },
                    partName = partDto.name,
                    partNumber = partDto.number,
                    showName = audioshowDto.name,
                    playableInfo = PlayableContentInfo.fromPartDto(audioshowDto, partDto),
                    downloadable = partDto.downloadable ?: false,
                    storageTime = partDto.storageTime,
                    selected = selected
                )
            }
        }
    }

    /**
     * Pairs a part with a playing flag. By default id and slug are taken from the part, so the
     * list identity matches the plain Part.
     */
    data class PartWithPlaybackState(
        val part: Part,
        override val id: String = part.id,
        override val slug: String = part.slug,
        val isPlaying: Boolean
    ) : WithIdAndSlug
}

/**
 * Converts each image response field by field, keeping the list order.
 */
internal fun List<ImageResponse>.toImageDtos() =
    map { ImageDto(it.imageId, it.type, it.url, it.width, it.height, it.updateInterval) }
