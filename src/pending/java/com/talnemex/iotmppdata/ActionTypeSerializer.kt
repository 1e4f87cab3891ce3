package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.Widget
import kotlinx.serialization.Serializer

/**
 * Unrecognised action keys decode to UNKNOWN instead of throwing.
 */
@Serializer(forClass = Widget.ActionType::class)
object ActionTypeSerializer :
    EnumSerializer<Widget.ActionType>(Widget.ActionType.values(), Widget.ActionType.UNKNOWN)
