/*
 * Pushes a channel's allowed DRMs to a shared flow, then its watch availability parameters to a
 * state flow.
 */
package com.talnemex.common.content.channels

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.toWatchAvailabilityParams
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun emitPlayableDetails(
    item: ChannelDetailsItem,
    allowedDrmsFlow: MutableSharedFlow<List<String>>,
    availabilityParamsFlow: MutableStateFlow<WatchAvailabilityParams?>
) {
    // This emit may suspend on a full buffer, holding back the state update below.
    allowedDrmsFlow.emit(item.playableInfo.content.allowedDrms)
    availabilityParamsFlow.value = item.playableInfo.toWatchAvailabilityParams()
}
