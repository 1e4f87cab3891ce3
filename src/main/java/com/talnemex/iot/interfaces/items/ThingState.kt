/*
 * Enumerates thing states, each carrying the lowercase string key exposed through WithKey.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.kotlin.extensions.enums.WithKey

enum class ThingState(override val key: String) : WithKey {
    DISCOVERED("discovered"),
    UNINITIALIZED("uninitialized"),
    INITIALIZED("initialized"),
    ONLINE("online"),
    OFFLINE("offline"),
    DISABLED("disabled"),
    IGNORED("ignored")
}
