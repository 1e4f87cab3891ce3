/*
 * Turns an AudioshowDetailsDto into an immutable view model of an audio show and its parts. The
 * companion fromDto picks a default part: the requested id, or else the first part. It maps every
 * part DTO into a Part, flagged selected when its id matches the default, and gathers cast, genre,
 * country and rating data into Info. Per-part download info and watch progress come in later
 * through copy methods, which return new items rather than mutating. Each Part also builds its own
 * card and formats its duration for display.
 */
package com.talnemex.common.content.audioshow.item

import android.content.res.Resources
import com.talnemex.common.PluralsResources
import com.talnemex.common.StringRes
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.Progress
import com.talnemex.common.content.audioshow.AudioshowDetailsDto
import com.talnemex.common.content.base.Label
import com.talnemex.common.content.base.Marker
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.votes.VoteItem
import com.talnemex.common.features.downloads.ContentDetailsItem
import com.talnemex.common.features.downloads.ContentItem
import com.talnemex.common.helpers.time.DurationFormatter
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.difflist.DiffListItem2
import java.util.concurrent.TimeUnit

/**
 * Being a data class, each copy goes through the constructor, so the merge methods below yield
 * fresh instances whose derived values are rebuilt.
 */
data class AudioshowDetailsItem(
    val info: Info,
    val parts: List<Part>,
    val vote: VoteItem? = null,
    val audioshowPlayableInfo: PlayableContentInfo?,
) : ContentDetailsItem, WithPlayableContentInfo {

    /**
     * One playable part of the show; watch progress, download state and selection are carried per
     * part.
     */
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
        val selected: Boolean,
    ) : WithContentIdentity, ContentItem, DiffListItem2 {

        override val identity = ContentIdentity.audioshowPart(id)

        /**
         * Computed at construction, so a copy with new watchedPercents recomputes it: 45 gives
         * 0.45f, while 0 or a negative value gives null.
         */
        val progress = if (watchedPercents > 0) Progress.Static(watchedPercents / 100f) else null

        /**
         * Falls back to the show name when the part has no name of its own.
         */
        override val contentName: String
            get() = partName ?: showName

        /**
         * Built once on first access per instance; since a copy is a new instance, it picks up
         * changed progress or marker.
         */
        val cardItem by lazy { CardItem.Horizontal.Common(toCardInfo(), false) }

        private fun toCardInfo(): CardInfo {
            // The badge comes from the rating tag and the label from the marker; each is null when
            // its source is absent.
            return CardInfo(
                id = id,
                contentName = contentName,
                contentIdentity = id,
                hasDrm = playableInfo.ratingItem?.mayBeInappropriate ?: false,
                contentType = ContentType.AUDIOSHOW_PARTS,
                badge = playableInfo.ratingItem?.tag,
                images = CardImages(cover = cover),
                label = marker?.let { Label.fromMarker(it) },
                progress = progress
            )
        }

        /**
         * Whole hours, then the minutes left over after them; seconds under a minute are dropped.
         * For example, 5400 s gives h = 1 and m = 90 − 60 = 30; 119 s gives (0, 1).
         */
        private val hoursAndMinutes: Pair<Int, Int>
            get() {
                val h = TimeUnit.SECONDS.toHours(durationSec).toInt()
                val m =
                    (TimeUnit.SECONDS.toMinutes(durationSec) - TimeUnit.HOURS.toMinutes(h.toLong())).toInt()
                return h to m
            }

        fun formatDuration(resources: Resources): CharSequence {
            val (hours, minutes) = hoursAndMinutes
            // The minutes quantity string is fetched even when minutes is zero, because both
            // branches below use it.
            val minutesPlural = resources.getQuantityString(PluralsResources.e, minutes)
            // At least one hour selects the four-argument format, so 5400 s passes (1,
            // hoursPlural, 30, minutesPlural); under an hour only minutes and their plural are
            // passed.
            return if (hours > 0) {
                val hoursPlural = resources.getQuantityString(PluralsResources.c, hours)
                resources.getString(
                    StringRes.l,
                    hours, hoursPlural, minutes, minutesPlural
                )
            } else {
                resources.getString(StringRes.n, minutes, minutesPlural)
            }
        }

        fun formatDurationShort() = DurationFormatter.formatShort(durationSec.toInt())

        companion object {
            // The cover falls back to the show's cover when the part has no images.
            // watchedPercents starts at 0 until copyWithProgresses fills it, downloadInfo stays at
            // its null default, and a missing downloadable flag becomes false.
            fun fromDto(
                audioshowDto: AudioshowDetailsDto,
                partDto: AudioshowDetailsDto.PartDto,
                selected: Boolean
            ): Part {
                val defaultCover =
                    Image.cover(audioshowDto.images)
                val partCover = partDto.images?.let { Image.cover(it) } ?: defaultCover
                // Only the first marker key is looked up in the Marker enum; if it matches no
                // entry the marker is null, and later keys are not tried.
                val marker = partDto.markers?.firstOrNull()
                    ?.let { key -> Marker.values().firstOrNull { it.key == key } }
                return Part(
                    id = partDto.id,
                    slug = partDto.slug,
                    showId = audioshowDto.id,
                    showName = audioshowDto.name,
                    partName = partDto.name,
                    partNumber = partDto.number,
                    durationSec = partDto.durationSec,
                    cover = partCover,
                    watchedPercents = 0,
                    marker = marker,
                    playableInfo = PlayableContentInfo.fromPartDto(audioshowDto, partDto),
                    downloadable = partDto.downloadable ?: false,
                    storageTime = partDto.storageTime,
                    selected = selected
                )
            }
        }
    }

    /**
     * Pairs a part with a playing flag; id and slug default to the part's, so list diffing treats
     * it as the same entry as that part.
     */
    data class PartWithPlaybackState(
        val part: Part,
        override val id: String = part.id,
        override val slug: String = part.slug,
        val isPlaying: Boolean
    ) : DiffListItem2


    /**
     * Show-level metadata; every list falls back to empty when the DTO lacks it, except studios,
     * which may stay null.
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
        val ratingItem: RatingItem?,
    ) : DiffListItem2

    override val id: String
        get() = info.id

    /**
     * Evaluated once: the playable info of the first selected part, or null when no part is
     * selected, as happens when a requested partId is not in the DTO.
     */
    override val playableInfo by lazy { parts.firstOrNull { it.selected }?.playableInfo }

    override val contentName: String
        get() = info.title

    override val slug: String
        get() = info.slug

    /**
     * Rebuilt from parts on every access.
     */
    val partsIds: List<String>
        get() = parts.map { it.id }

    /**
     * Lookup by part id; a part missing from the map ends up with null downloadInfo, even if it
     * had one before.
     */
    fun copyWithDownloadInfos(infosById: Map<String, DownloadInfo?>): AudioshowDetailsItem {
        val update = parts.map { it.copy(downloadInfo = infosById[it.id]) }
        return copy(parts = update)
    }

    /**
     * A part missing from the map is reset to 0 percent, which also clears its progress.
     */
    fun copyWithProgresses(progresses: Map<String, Int>): AudioshowDetailsItem {
        val update = parts.map { it.copy(watchedPercents = progresses[it.id] ?: 0) }
        return copy(parts = update)
    }

    companion object {
        /**
         * When partId matches no part, defaultPart is null, so no part is marked selected and null
         * is passed on as the default part.
         */
        fun fromDto(dto: AudioshowDetailsDto, partId: String?): AudioshowDetailsItem {
            // The requested part (null if absent), or the first part when none is requested
            val defaultPart =
                if (partId != null) dto.parts.firstOrNull { it.id == partId }
                else dto.parts.firstOrNull()
            // Selection is by id equality with the default part, so with duplicate ids more than
            // one part could be flagged selected.
            val parts = dto.parts.map { Part.fromDto(dto, it, it.id == defaultPart?.id) }
            val castMembers = dto.castMembers
            val actors = CastMemberDto.actors(castMembers)
            // Authors fall back to writers only when the author list is empty.
            val authors = CastMemberDto.authors(castMembers)
                .takeIf { it.isNotEmpty() }
                ?: CastMemberDto.writers(castMembers)
            val presenters = CastMemberDto.presenters(castMembers)
            val editors = CastMemberDto.editors(castMembers)
            val producers = CastMemberDto.producers(castMembers)
            val directors = CastMemberDto.directors(castMembers)
            val composers = CastMemberDto.composers(castMembers)
            // Entries without a name are dropped, and a missing list becomes empty.
            val countries =
                dto.countries?.mapNotNull { it.name }.orEmpty()
            val genres = dto.genres?.mapNotNull { it.name }.orEmpty()
            val language = dto.language?.name
            val rightHolder = dto.rightHolder?.name
            val externalCatalog = dto.externalCatalog?.name
            // Unlike the other lists, studios stays null when the DTO has none.
            val studios = dto.studios?.mapNotNull { it.name }
            val ratingItem =
                RatingItem.fromDto(dto.certificationRatings)

            val info = Info(
                id = dto.id,
                slug = dto.slug,
                title = dto.name,
                originalTitle = dto.originalName,
                subtitle = dto.altDescription,
                description = dto.description,
                cover = Image.cover(dto.images),
                productionYear = dto.productionYear,
                userRating = RatingDto.user(dto.ratings),
                authors = authors,
                actors = actors,
                directors = directors,
                composers = composers,
                presenters = presenters,
                editors = editors,
                producers = producers,
                genres = genres,
                language = language,
                rightHolder = rightHolder,
                externalCatalog = externalCatalog,
                studios = studios,
                countries = countries,
                ratingItem = ratingItem
            )

            // vote is left at its null default here.
            return AudioshowDetailsItem(
                info = info,
                parts = parts,
                audioshowPlayableInfo = PlayableContentInfo.fromAudioshowDto(
                    dto,
                    defaultPart
                )
            )
        }
    }
}
