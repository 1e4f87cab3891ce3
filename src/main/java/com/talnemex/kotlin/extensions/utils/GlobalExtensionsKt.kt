/*
 * Runs a lambda only when the condition holds and yields null otherwise.
 */
package com.talnemex.kotlin.extensions.utils

fun <T> createIf(condition: Boolean, create: () -> T): T? {
    return if (condition) {
        create()
    } else {
        null
    }
}

inline fun <R> runIf(condition: Boolean, block: () -> R): R? {
    return if (condition) {
        block()
    } else {
        null
    }
}
