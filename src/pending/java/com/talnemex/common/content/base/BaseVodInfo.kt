/*
 * Holds the display details of one movie or series and moves them between Android components
 * through the Parcelable interface. The two companion factories build it from a movie DTO or a
 * series DTO. The private Parcel constructor rebuilds an instance by reading values in exactly the
 * order writeToParcel writes them. Each nullable value that is not a string travels behind an int
 * flag: 1 when present, 0 when absent. Adding, removing or reordering a field therefore needs
 * matching edits in the constructor, in writeToParcel and in both factories.
 */
package com.talnemex.common.content.base

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.movies.MovieDetailsDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.content.sharing.ContentSharingHelper
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.difflist.DiffListItem2
import dates.DateParser
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * id and slug override members of DiffListItem2. As a data class, equals and hashCode compare
 * every constructor property, including all the lists and images.
 */
data class BaseVodInfo(
    override val id: String,
    override val slug: String,
    val name: String,
    val descriptionHtml: String,
    val actors: List<Person>,
    val directors: List<String>,
    val writers: List<String>,
    val presenters: List<String>,
    val composers: List<String>,
    val editors: List<String>,
    val producers: List<String>,
    val genres: List<String>,
    val countries: List<String>,
    val durationInMinutes: Int,
    val productionYear: Int?,
    val originalName: String,
    val languages: List<String>,
    val ratingItem: RatingItem?,
    val studios: List<String>,
    val genreIds: List<String>,
    val releaseDate: Date?,
    val rightHolder: String?,
    val marker: Marker?,
    val preview: Image?,
    val poster: Image?,
    val banner: Image?,
    val contentBackground: Image?,
    val contentBackground2By3: Image?,
    val contentBackground16By9: Image?,
    val contentLogo: Image?,
    val contentCards: Image?,
    val userRating: Float?,
    val imdbRating: Float?,
    val kinopoiskRating: Float?,
    val trailer: TrailerItem?,
    val catalogName: String?,
    val catalogLogo: Image?,
    val studioLogo: Image?,
    val share: String,
    val downloadable: Boolean,
    val storageTime: Int?
) : DiffListItem2, Serializable, Parcelable {

    /**
     * Reads values in the same order writeToParcel wrote them, so every read must stay aligned
     * with its matching write. The !! reads are for properties declared non-null; they throw a
     * NullPointerException if the parcel holds a null string at that position, which also happens
     * when the read order drifts from the write order.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        slug = parcel.readString()!!,
        name = parcel.readString()!!,
        descriptionHtml = parcel.readString()!!,
        actors = parcel.readInt().let { count ->
            val list = mutableListOf<Person>()
            // The count read just above comes from the actors.count() write in writeToParcel. Each
            // Person consumes its own bytes through its CREATOR, so Person's own read and write
            // must match for the following fields to line up.
            repeat(count) {
                list.add(Person.CREATOR.createFromParcel(parcel))
            }
            // Returns a read-only copy of the mutable list that was used to collect the actors.
            list.toList()
        },
        directors = parcel.createStringArrayList()!!,
        writers = parcel.createStringArrayList()!!,
        presenters = parcel.createStringArrayList()!!,
        composers = parcel.createStringArrayList()!!,
        editors = parcel.createStringArrayList()!!,
        producers = parcel.createStringArrayList()!!,
        genres = parcel.createStringArrayList()!!,
        countries = parcel.createStringArrayList()!!,
        durationInMinutes = parcel.readInt(),
        productionYear = if (parcel.readInt() != 0) parcel.readInt() else null,
        originalName = parcel.readString()!!,
        languages = parcel.createStringArrayList()!!,
        ratingItem = if (parcel.readInt() != 0) RatingItem.CREATOR.createFromParcel(parcel) else null,
        studios = parcel.createStringArrayList()!!,
        genreIds = parcel.createStringArrayList()!!,
        releaseDate = parcel.readSerializable() as Date?,
        rightHolder = parcel.readString(),
        marker = if (parcel.readInt() != 0) Marker.valueOf(parcel.readString()!!) else null,
        preview = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        poster = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        banner = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        contentBackground = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        contentBackground2By3 = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        contentBackground16By9 = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        contentLogo = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        contentCards = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        userRating = if (parcel.readInt() != 0) parcel.readFloat() else null,
        imdbRating = if (parcel.readInt() != 0) parcel.readFloat() else null,
        kinopoiskRating = if (parcel.readInt() != 0) parcel.readFloat() else null,
        trailer = if (parcel.readInt() != 0) TrailerItem.CREATOR.createFromParcel(parcel) else null,
        catalogName = parcel.readString(),
        catalogLogo = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        studioLogo = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        share = parcel.readString()!!,
        downloadable = parcel.readInt() != 0,
        storageTime = if (parcel.readInt() != 0) parcel.readInt() else null
    )

    /**
     * Mirrors the private constructor field by field. Strings and string lists are written
     * directly, and nullable non-string values are preceded by a presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(slug)
        parcel.writeString(name)
        parcel.writeString(descriptionHtml)
        // The count prefix tells the reader how many Person records follow. The flags argument is
        // passed through unchanged to each nested write.
        parcel.writeInt(actors.count())
        actors.forEach { it.writeToParcel(parcel, flags) }
        // Each writeStringList here pairs with a createStringArrayList call in the constructor,
        // and the constructor asserts the result is non-null.
        parcel.writeStringList(directors)
        parcel.writeStringList(writers)
        parcel.writeStringList(presenters)
        parcel.writeStringList(composers)
        parcel.writeStringList(editors)
        parcel.writeStringList(producers)
        parcel.writeStringList(genres)
        parcel.writeStringList(countries)
        parcel.writeInt(durationInMinutes)
        // Presence-flag pattern. A productionYear of 2019 writes 1 then 2019, and null writes only
        // 0. The reader checks the flag before reading the value, so 0 on its own never gets read
        // back as a year.
        if (productionYear != null) {
            parcel.writeInt(1)
            parcel.writeInt(productionYear)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(originalName)
        parcel.writeStringList(languages)
        // When present, the RatingItem writes its own fields inline, and RatingItem.CREATOR reads
        // them back.
        if (ratingItem != null) {
            parcel.writeInt(1)
            ratingItem.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeStringList(studios)
        parcel.writeStringList(genreIds)
        // Written without a flag because the serializable write itself records null. The
        // constructor casts the result back to Date?.
        parcel.writeSerializable(releaseDate)
        // writeString accepts null, and the constructor reads rightHolder with readString and no
        // !!, so null survives the round trip.
        parcel.writeString(rightHolder)
        // The marker is stored by its enum constant name and restored with Marker.valueOf, which
        // throws IllegalArgumentException if the name matches no constant.
        if (marker != null) {
            parcel.writeInt(1)
            parcel.writeString(marker.name)
        } else {
            parcel.writeInt(0)
        }
        // The eight image fields that follow use the flag pattern in the same order the
        // constructor reads them: preview, poster, banner, the three backgrounds, logo and cards.
        if (preview != null) {
            parcel.writeInt(1)
            preview.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (poster != null) {
            parcel.writeInt(1)
            poster.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (banner != null) {
            parcel.writeInt(1)
            banner.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (contentBackground != null) {
            parcel.writeInt(1)
            contentBackground.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (contentBackground2By3 != null) {
            parcel.writeInt(1)
            contentBackground2By3.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (contentBackground16By9 != null) {
            parcel.writeInt(1)
            contentBackground16By9.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (contentLogo != null) {
            parcel.writeInt(1)
            contentLogo.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (contentCards != null) {
            parcel.writeInt(1)
            contentCards.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        // The three ratings use the flag pattern with floats in the order user, IMDb, Kinopoisk. A
        // present rating of 0f stays distinct from null.
        if (userRating != null) {
            parcel.writeInt(1)
            parcel.writeFloat(userRating)
        } else {
            parcel.writeInt(0)
        }
        if (imdbRating != null) {
            parcel.writeInt(1)
            parcel.writeFloat(imdbRating)
        } else {
            parcel.writeInt(0)
        }
        if (kinopoiskRating != null) {
            parcel.writeInt(1)
            parcel.writeFloat(kinopoiskRating)
        } else {
            parcel.writeInt(0)
        }
        // A present trailer delegates to TrailerItem's own writeToParcel, and TrailerItem.CREATOR
        // reads it back.
        if (trailer != null) {
            parcel.writeInt(1)
            trailer.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        // catalogName is nullable and is written without a flag, like rightHolder.
        parcel.writeString(catalogName)
        if (catalogLogo != null) {
            parcel.writeInt(1)
            catalogLogo.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (studioLogo != null) {
            parcel.writeInt(1)
            studioLogo.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        // share is non-null, and the constructor reads it with !!.
        parcel.writeString(share)
        // The Boolean travels as the int 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (downloadable) 1 else 0)
        // storageTime is the last value written and must stay the last value read.
        if (storageTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(storageTime)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BaseVodInfo> {
            // Delegates to the private constructor, which is otherwise unreachable from outside
            // the class.
            override fun createFromParcel(parcel: Parcel): BaseVodInfo {
                return BaseVodInfo(parcel)
            }

            // Returns an array filled with nulls, as Parcelable.Creator requires for typed arrays.
            override fun newArray(size: Int): Array<BaseVodInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a BaseVodInfo from movie details. Genre names drop null entries while genreIds
         * keeps every id, so the two lists can differ in length. Languages fall back to the single
         * language name when the list is null, and to an empty list when both are null. Duration
         * is truncated to whole minutes: durationSec 5430 gives 90. A missing duration gives 0.
         * Banner falls back to poster. A productionYear of 0 or less becomes null. Studios with
         * null or blank names are dropped, but studioLogo still comes from the first studio.
         * originalName is empty when it equals name or is null. A null downloadable counts as
         * false.
         */
        fun fromMovieDto(dto: MovieDetailsDto) = BaseVodInfo(
            id = dto.id,
            slug = dto.slug,
            name = dto.name,
            descriptionHtml = dto.descriptionHtml,
            actors = Person.actors(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            presenters = CastMemberDto.presenters(dto.castMembers),
            composers = CastMemberDto.composers(dto.castMembers),
            editors = CastMemberDto.editors(dto.castMembers),
            producers = CastMemberDto.producers(dto.castMembers),
            genres = dto.genres?.mapNotNull { it.name } ?: emptyList(),
            genreIds = dto.genres?.map { it.id } ?: emptyList(),
            trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) },
            preview = Image.preview(dto.images),
            poster = Image.poster(dto.images),
            countries = dto.countries?.mapNotNull { it.name } ?: emptyList(),
            languages = dto.languages?.mapNotNull { it.name } ?: dto.language?.name.let { listOfNotNull(it) },
            durationInMinutes = TimeUnit.SECONDS.toMinutes(dto.durationSec ?: 0).toInt(),
            banner = Image.banner(dto.images) ?: Image.poster(dto.images),
            productionYear = dto.productionYear?.takeIf { it > 0 },
            contentBackground = Image.contentBackground(dto.images),
            contentBackground2By3 = Image.contentBg2By3(dto.images),
            contentBackground16By9 = Image.contentBg16By9(dto.images),
            contentLogo = Image.contentLogo(dto.images),
            contentCards = Image.contentCards(dto.images),
            userRating = RatingDto.user(dto.ratings),
            imdbRating = RatingDto.imdb(dto.ratings),
            kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
            catalogName = dto.catalog?.name,
            catalogLogo = Image.logo(dto.catalog?.images),
            studios = dto.studios.mapNotNull { it.name.takeIf { s -> !s.isNullOrBlank() } },
            studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
            ratingItem = RatingItem.fromDto(dto.certificationRatings),
            rightHolder = dto.rightHolder,
            originalName = dto.originalName.takeIf { it != dto.name }.orEmpty(),
            share = ContentSharingHelper.movieMessage(dto.slug, dto.name),
            downloadable = dto.downloadable ?: false,
            // Only the first marker key of the dto is matched against the known markers
            marker = Marker.values().find { it.key == dto.markers?.firstOrNull() },
            releaseDate = dto.releaseDate?.let { DateParser.parse(it) },
            storageTime = dto.storageTime
        )

        /**
         * Same mapping as fromMovieDto, with these differences: languages come only from the
         * single language name, durationInMinutes is always 0, downloadable is always false, and
         * share comes from seriesMessage instead of movieMessage.
         */
        fun fromSeriesDto(dto: SeriesDetailsDto) = BaseVodInfo(
            id = dto.id,
            slug = dto.slug,
            name = dto.name,
            descriptionHtml = dto.descriptionHtml,
            actors = Person.actors(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            presenters = CastMemberDto.presenters(dto.castMembers),
            composers = CastMemberDto.composers(dto.castMembers),
            editors = CastMemberDto.editors(dto.castMembers),
            producers = CastMemberDto.producers(dto.castMembers),
            genres = dto.genres?.mapNotNull { it.name } ?: emptyList(),
            genreIds = dto.genres?.map { it.id } ?: emptyList(),
            trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) },
            preview = Image.preview(dto.images),
            poster = Image.poster(dto.images),
            countries = dto.countries?.mapNotNull { it.name } ?: emptyList(),
            languages = dto.language?.name.let { listOfNotNull(it) },
            durationInMinutes = 0,
            banner = Image.banner(dto.images) ?: Image.poster(dto.images),
            productionYear = dto.productionYear?.takeIf { it > 0 },
            contentBackground = Image.contentBackground(dto.images),
            contentBackground2By3 = Image.contentBg2By3(dto.images),
            contentBackground16By9 = Image.contentBg16By9(dto.images),
            contentLogo = Image.contentLogo(dto.images),
            contentCards = Image.contentCards(dto.images),
            userRating = RatingDto.user(dto.ratings),
            imdbRating = RatingDto.imdb(dto.ratings),
            kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
            catalogName = dto.catalog?.name,
            catalogLogo = Image.logo(dto.catalog?.images),
            studios = dto.studios.mapNotNull { it.name.takeIf { s -> !s.isNullOrBlank() } },
            studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
            ratingItem = RatingItem.fromDto(dto.certificationRatings),
            rightHolder = dto.rightHolder,
            originalName = dto.originalName.takeIf { it != dto.name }.orEmpty(),
            share = ContentSharingHelper.seriesMessage(dto.slug, dto.name),
            downloadable = false,
            // Only the first marker key of the dto is matched against the known markers
            marker = Marker.values().find { it.key == dto.markers?.firstOrNull() },
            releaseDate = dto.releaseDate?.let { DateParser.parse(it) },
            storageTime = dto.storageTime
        )
    }
}
