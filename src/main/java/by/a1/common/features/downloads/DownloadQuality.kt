/*
 * Maps a video width to the smallest quality tier whose maximum width can hold it, and gives
 * string resources for the full and short titles.
 */
package by.a1.common.features.downloads

import by.a1.common.R

enum class DownloadQuality(val maxWidth: Int, val titleRes: Int, val shortTitleRes: Int) {
    LOW(854, R.string.low_quality, R.string.low_quality_short),
    SD(1024, R.string.sd_quality, R.string.sd_quality_short),
    HD(1280, R.string.hd_quality, R.string.hd_quality_short),
    FULL_HD(1920, R.string.full_hd_quality, R.string.full_hd_quality_short),
    ULTRA_HD(3840, R.string.ultra_hd_quality, R.string.ultra_hd_quality_short),
    HD_4K(Int.MAX_VALUE, R.string.four_k_quality, R.string.four_k_quality_short);

    companion object {
        /**
         * Tiers are checked in declaration order, so a width of 1000 gives SD; HD_4K's
         * Int.MAX_VALUE bound means first never throws.
         */
        fun qualityByVideoWidth(width: Int): DownloadQuality = values().first { width <= it.maxWidth }
    }
}
