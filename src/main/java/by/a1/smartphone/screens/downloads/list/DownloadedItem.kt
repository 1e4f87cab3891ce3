/*
 * Models the four kinds of downloads list entries as one sealed type, so a when over them is
 * exhaustive. Movie and Episode wrap a DownloadItem and forward id, slug and name to it, while
 * Series and Audioshow hold those values themselves beside artwork and counts.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.features.downloads.DownloadItem
import com.talnemex.difflist.WithIdAndSlug
import java.util.Date

sealed class DownloadedItem : WithIdAndSlug {

    abstract val name: String

    data class Movie(
        val item: DownloadItem.Movie,
        val expiresAt: Date?
    ) : DownloadedItem() {
        override val id: String
            get() = item.id
        override val slug: String?
            get() = item.slug
        override val name: String
            get() = item.name
    }

    data class Episode(
        val item: DownloadItem.Episode
    ) : DownloadedItem() {
        override val id: String
            get() = item.id
        override val slug: String?
            get() = item.slug
        override val name: String
            get() = item.name
    }

    /**
     * Built from aggregate values rather than one DownloadItem; both counts are stored as given,
     * with no check that they are non-negative.
     */
    data class Series(
        override val id: String,
        override val slug: String?,
        override val name: String,
        val preview: String?,
        val downloadedEpisodesCount: Int,
        val unavailableEpisodesCount: Int
    ) : DownloadedItem()

    data class Audioshow(
        override val id: String,
        override val slug: String?,
        override val name: String,
        val cover: String?,
        val downloadedPartsCount: Int
    ) : DownloadedItem()
}
