/*
 * Wraps a FullEpisodeInfo as a list item. Its getters read the wrapped episode, season and series
 * data on each access. The series image getters ask getImage for the same keys in different
 * orders.
 */
package com.talnemex.v3.items

import by.a1.common.content.base.Marker
import android.content.Context
import com.talnemex.baselib.parcelables.IImage
import com.talnemex.data.FullEpisodeInfo
import com.talnemex.lib.R
import java.util.Locale

class EpisodeItem(data: FullEpisodeInfo) : ContentItemBase<FullEpisodeInfo>(data), WithWatchProgress {
    /**
     * Made once per item and returned on every getWatchProgress call, so progress set on it lasts
     * as long as the item.
     */
    private val mWatchProgress = WatchProgressItem()
    /**
     * Computed once, on first access. It is null when the episode has no markers or no Marker key
     * equals the first one.
     */
    val marker by lazy {
        Marker.values().firstOrNull { it.key == data.episode.markers.firstOrNull() }
    }

    val name: String
        get() = data.name

    val seriesName: String
        get() = data.serial.name

    val episodeNumber: Int
        get() = data.episode.number

    val seasonNumber: Int
        get() = data.season.number

    val preview: IImage
        get() = data.episode.images.getImage("preview")

    val seriesPreview: IImage
        get() = data.serial.images.getImage("banner_small", "poster")

    val seriesPoster: IImage
        get() = data.serial.images.getImage("poster", "banner_small")

    val seriesWideBanner: IImage
        get() = data.serial.images.getImage("banner_wide", "banner_small")

    val seriesCatalogLogo: IImage
        get() = data.serial.externalCatalog.images.getImage("logo")

    override fun getWatchProgress(): WatchProgressItem {
        return mWatchProgress
    }

    fun getNumberLabel(context: Context): String {
        // Each number is formatted on its own with the default locale and then passed in
        // season-then-episode order. For example, season 2, episode 5 passes "2" and "5" into
        // season_and_episode_format.
        val seasonNumStr = String.format(Locale.getDefault(), "%d", seasonNumber)
        val episodeNumStr = String.format(Locale.getDefault(), "%d", episodeNumber)
        return context.getString(R.string.season_and_episode_format, seasonNumStr, episodeNumStr)
    }
}
