package com.talnemex.common.content.channels

import by.a1.common.content.stream.StreamItem
import kotlinx.coroutines.flow.FlowCollector

// Emits a single null stream item.
internal val observeChannelDetailsStateStreamFlow: suspend FlowCollector<StreamItem?>.() -> Unit = {
    emit(null)
}
