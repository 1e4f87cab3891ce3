/*
 * Reads and writes Widget.ActionType by key, decoding unmatched keys as UNKNOWN.
 */
package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.Widget

object ActionTypeSerializer :
    EnumSerializer<Widget.ActionType>(Widget.ActionType.values(), Widget.ActionType.UNKNOWN)
