/*
 * Presents a movie's details as VOD content state, taking the id, movie identity, base info and
 * playable info from the item once, when the state is built.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.vod.VodContentState
import com.talnemex.common.content.vod.VodExtraInfo

data class MovieDetailsScreenState(
    override val item: MovieDetailsItem,
    override val vodExtraInfo: VodExtraInfo,
    override val watchedBefore: Boolean
) : VodContentState {
    override val id = item.id
    override val identity = ContentIdentity.movie(id)
    override val vodInfo = item.info
    override val playableInfo = item.playableInfo
}
