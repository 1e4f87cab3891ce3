/*
 * Shared Json instance that accepts lenient input and ignores unknown keys. It registers the two
 * schedule subclasses for polymorphic Trigger values.
 */
package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.Trigger
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

object IotJson {
    val json: Json = Json {
        isLenient = true
        ignoreUnknownKeys = true
        serializersModule = SerializersModule {
            polymorphic(Trigger::class) {
                subclass(Trigger.SchedulePeriod::class, Trigger.SchedulePeriod.serializer())
                subclass(Trigger.ScheduleSun::class, Trigger.ScheduleSun.serializer())
            }
            // The same two subclasses are registered again under Trigger.Schedule, so properties
            // declared with that base type also decode.
            polymorphic(Trigger.Schedule::class) {
                subclass(Trigger.SchedulePeriod::class, Trigger.SchedulePeriod.serializer())
                subclass(Trigger.ScheduleSun::class, Trigger.ScheduleSun.serializer())
            }
        }
    }
}
