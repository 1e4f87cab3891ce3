/*
 * Selects indexed tracks that are video and no wider than the preferred quality's width limit.
 */
package com.talnemex.common.features.downloads

import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo

class PreferredTrackFilter(
        private val preferredQuality: DownloadQuality
) : (IndexedValue<PlayerTrackInfo>) -> Boolean {
    override fun invoke(indexedTrack: IndexedValue<PlayerTrackInfo>) = indexedTrack.value.run {
        // The bound is inclusive: if maxWidth() is 1280, width 1280 passes and 1920 fails.
        isVideoTrack && width <= preferredQuality.maxWidth()
    }
}
