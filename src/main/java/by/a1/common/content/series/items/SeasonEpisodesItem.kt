/*
 * Parcelable list of episodes with optional pagination metadata, which stays null unless a caller
 * supplies it.
 */
package by.a1.common.content.series.items

import by.a1.common.api.meta.Pagination
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class SeasonEpisodesItem(
    val episodes: List<EpisodeInSeriesItem>,
    val pagination: Pagination? = null,
) : Parcelable
