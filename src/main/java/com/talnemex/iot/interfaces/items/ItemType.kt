/*
 * Lists item kinds, each tied to a lowercase string key through WithKey.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.kotlin.extensions.enums.WithKey

enum class ItemType(override val key: String) : WithKey {
    SENSOR("sensor"),
    ACTUATOR("actuator")
}
