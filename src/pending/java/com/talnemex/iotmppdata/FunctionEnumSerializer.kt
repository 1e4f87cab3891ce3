package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.Trigger

/**
 * Reads and writes Trigger.Function by key, decoding unmatched keys as EQUAL.
 */
object FunctionEnumSerializer : EnumSerializer<Trigger.Function>(Trigger.Function.values(), Trigger.Function.EQUAL)
