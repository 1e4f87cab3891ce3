/*
 * Turns episode data from the API into a parcelable episode item for lists, downloads and search.
 * The two fromDto factories accept either an episode with separate season and series details or an
 * episode that carries its own short series and season. Each factory passes image lists to
 * findImageUrl, defaults a missing downloadable flag to false and missing DRMs to an empty list,
 * and uses search tag names when search keywords are absent. numberLabel formats the stored
 * numbers through buildLabel, which callers can also use directly.
 */
package by.a1.common.content.series.items

import by.a1.common.content.base.Marker
import android.content.Context
import by.a1.common.features.downloads.Downloadable
import android.os.Parcelable
import android.util.Log
import by.a1.common.R
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.content.series.dtos.EpisodeWithShortSeriesAndSeasonDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.features.difflist.WithIdAndSlug
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShortEpisodeItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val previewUrl: String?,
    val seriesName: String,
    val seriesId: String,
    val catalogLogoUrl: String?,
    val studioLogoUrl: String?,
    val useSeasonEpisodeLabel: Boolean,
    val downloadable: Boolean,
    val allowedDrm: List<String>,
    val storageTimeInDays: Int?,
    val searchKeywords: List<String>?,
    val description: String,
    /** The first of the episode's markers that is known (older TV holders' badge); none from the short-series answer. */
    val marker: Marker? = null,
) : WithIdAndSlug, WithContentIdentity, Downloadable, Parcelable {

    /**
     * Satisfies the inherited contentName by returning the episode's own name, not the series
     * name.
     */
    override val contentName get() = name

    /**
     * Computed once at construction from id, so two items with the same id get equal identities.
     */
    override val identity: ContentIdentity = ContentIdentity.episode(id)

    /**
     * The season number is passed only when the series shows season headers; otherwise buildLabel
     * falls back to the episode-only form.
     */
    fun numberLabel(context: Context) = buildLabel(
        context = context,
        seasonNumber = if (useSeasonEpisodeLabel) seasonNumber else null,
        episodeNumber = episodeNumber
    )

    companion object {
        // Used for both the catalog logo and the first studio's logo; a null image list is passed
        // through to findImageUrl.
        private fun logoUrl(images: List<ImageResponse>?) =
            images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)

        // Takes the preview from the episode's own images, requesting the 16:9 card, preview, card
        // preview and header preview types.
        private fun previewUrl(images: List<ImageResponse>?) =
            images.findImageUrl(
                ImageType.CARD_16_9,
                ImageType.PREVIEW,
                ImageType.CARD_PREVIEW,
                ImageType.HEADER_PREVIEW,
            )

        // Returns null whenever the boolean resource read here is false, so callers must handle a
        // missing label. When it is true, a non-null season gives a two-number string, for example
        // season 2 and episode 5 formatted with "2" and "5", while a null season uses the
        // one-number string with only "5".
        fun buildLabel(context: Context, seasonNumber: Int?, episodeNumber: Int) = if (context.resources.getBoolean(R.bool.i)) {
            seasonNumber?.let {
                context.getString(R.string.q3, seasonNumber.toString(), episodeNumber.toString())
            } ?: run {
                context.getString(R.string.G0, episodeNumber.toString())
            }
        } else {
            null
        }

        // The season number comes from seasonDto, and the series name, id, catalog, studios and
        // season-header flag come from seriesDto.
        fun fromDto(
            dto: EpisodeDto,
            seasonDto: SeasonDto,
            seriesDto: SeriesDetailsDto,
        ): ShortEpisodeItem {
            val preview = previewUrl(dto.images)
            Log.d("dqjqjqjeq323", "slug=> ${dto.slug}, previewUrl=> $preview")
            // The marker is the first entry in dto.markers whose text matches some Marker's key;
            // entries that match no Marker are skipped, and a null list or no match leaves marker
            // null.
            return ShortEpisodeItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                seasonNumber = seasonDto.number,
                episodeNumber = dto.number,
                previewUrl = previewUrl(dto.images),
                seriesName = seriesDto.name,
                seriesId = seriesDto.id,
                catalogLogoUrl = logoUrl(seriesDto.catalog?.images),
                studioLogoUrl = logoUrl(seriesDto.studios.firstOrNull()?.images),
                useSeasonEpisodeLabel = seriesDto.showSeasonHeaders,
                downloadable = dto.downloadable ?: false,
                allowedDrm = dto.streamInfo?.drms.orEmpty(),
                storageTimeInDays = dto.storageTimeInDays,
                searchKeywords = dto.searchKeywords ?: dto.searchTagsNames,
                description = dto.description ?: "",
                marker = dto.markers?.firstNotNullOfOrNull { key -> Marker.values().firstOrNull { it.key == key } },
            )
        }

        // The season and series are read from inside dto, so this source has no separate season or
        // series details.
        fun fromDto(dto: EpisodeWithShortSeriesAndSeasonDto): ShortEpisodeItem {
            val preview = previewUrl(dto.images)
            Log.d("dqjqjqjeq323", "slug=> ${dto.slug}, previewUrl=> $preview")
            // Unlike the other factory, this one always leaves description empty and marker at its
            // default, and it reads storage time from dto.storageTime.
            return ShortEpisodeItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                seasonNumber = dto.season.number,
                episodeNumber = dto.number,
                previewUrl = previewUrl(dto.images),
                seriesName = dto.series.name,
                seriesId = dto.series.id,
                catalogLogoUrl = logoUrl(dto.series.catalog?.images),
                studioLogoUrl = logoUrl(dto.series.studios.firstOrNull()?.images),
                useSeasonEpisodeLabel = dto.series.showSeasonHeaders,
                downloadable = dto.downloadable ?: false,
                allowedDrm = dto.streamInfo?.drms.orEmpty(),
                storageTimeInDays = dto.storageTime,
                searchKeywords = dto.searchKeywords ?: dto.searchTagsNames,
                description = "",
            )
        }
    }
}
