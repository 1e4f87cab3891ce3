/*
 * Maps a video width to a quality tier, and each tier carries a full and a short title string.
 */
package com.talnemex.smartphone.features.downloads

import android.support.annotation.StringRes
import com.talnemex.smartphone.R

enum class DownloadQuality(val maxWidth: Int,
                           @StringRes val titleRes: Int,
                           @StringRes val shortTitleRes: Int) {
    LOW(854, R.string.low_quality, R.string.low_quality_short),
    SD(1024, R.string.sd_quality, R.string.sd_quality_short),
    HD(1280, R.string.hd_quality, R.string.hd_quality_short),
    FULL_HD(1920, R.string.full_hd_quality, R.string.full_hd_quality_short),
    ULTRA_HD(3840, R.string.ultra_hd_quality, R.string.ultra_hd_quality_short),
    HD_4K(Int.MAX_VALUE, R.string.four_k_quality, R.string.four_k_quality_short);

    companion object {
        fun qualityByVideoWidth(width: Int): DownloadQuality {
            // This relies on the constants being declared in ascending maxWidth order. So 1000
            // gives SD and 3841 gives HD_4K. Because HD_4K has Int.MAX_VALUE, first always finds a
            // match.
            return values().first { width <= it.maxWidth }
        }
    }
}
