/*
 * Declares a contract for types that expose a string key.
 */
package com.talnemex.kotlin.extensions.enums

interface WithKey {
    val key: String
}
