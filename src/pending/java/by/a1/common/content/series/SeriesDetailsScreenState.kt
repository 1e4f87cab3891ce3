package by.a1.common.content.series

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.vod.VodContentState
import by.a1.common.content.vod.VodExtraInfo

data class SeriesDetailsScreenState(
    override val item: SeriesDetailsItem,
    override val vodExtraInfo: VodExtraInfo,
    override val watchedBefore: Boolean,
) : VodContentState<SeriesDetailsItem> {
    /**
     * These are computed once from item when the object is built, and, being outside the
     * constructor, they are left out of equals, hashCode, toString and copy parameters.
     */
    override val id: String = item.id

    override val identity: ContentIdentity = ContentIdentity.series(id)

    override val vodInfo: BaseVodInfo = item.info

    override val playableInfo: PlayableContentInfo = item.playableInfo
}
