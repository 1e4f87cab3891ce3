/*
 * Screen state for series details, pairing the loaded item with extra VOD info and the
 * watched-before flag.
 */
package com.talnemex.common.content.series

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.content.vod.VodContentState
import com.talnemex.common.content.vod.VodExtraInfo

data class SeriesDetailsScreenState(
    override val item: SeriesDetailsItem,
    override val vodExtraInfo: VodExtraInfo,
    override val watchedBefore: Boolean,
) : VodContentState {
    /**
     * These values are read from item at construction, so a copy with a new item recomputes them;
     * identity is always a series identity.
     */
    override val id = item.id
    override val identity = ContentIdentity.series(id)
    override val vodInfo: BaseVodInfo = item.info
    override val playableInfo: PlayableContentInfo? = item.playableInfo
}
