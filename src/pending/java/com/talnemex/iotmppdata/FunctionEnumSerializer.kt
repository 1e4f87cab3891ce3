package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.Trigger
import kotlinx.serialization.Serializer

/**
 * Unknown function keys decode to EQUAL rather than failing.
 */
@Serializer(forClass = Trigger.Function::class)
object FunctionEnumSerializer : EnumSerializer<Trigger.Function>(Trigger.Function.values(), Trigger.Function.EQUAL)
