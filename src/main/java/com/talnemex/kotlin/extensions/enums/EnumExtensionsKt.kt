/*
 * Finds the first enum constant whose key equals the string, else null.
 */
package com.talnemex.kotlin.extensions.enums

inline fun <reified T> enumFind(key: String?): T? where T : Enum<T>, T : WithKey {
    return if (key != null) {
        enumValues<T>().find { it.key == key }
    } else {
        null
    }
}
