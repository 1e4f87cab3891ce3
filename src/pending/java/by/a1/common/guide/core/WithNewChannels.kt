/*
 * Pairs a channel list state with the guide state that the given builder derives from it, which is
 * the shape visibleChannelsIds expects as its receiver.
 */
package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.TvGuideState
import by.a1.common.incrementallist.ItemsListState

internal fun <TChannel : WithId> ItemsListState<TChannel>.withNewChannels(
    addNewChannels: ItemsListState<TChannel>.() -> TvGuideState<*, *>
) = Pair(this, addNewChannels())
