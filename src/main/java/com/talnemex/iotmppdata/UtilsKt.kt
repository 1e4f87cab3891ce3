/*
 * Provides enum lookups by serial name or by key, a Boolean to Int conversion, and value-based
 * comparison across number kinds.
 */
@file:JvmName("UtilsKt")

package com.talnemex.iotmppdata

import com.talnemex.kotlin.extensions.enums.WithKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

internal fun Boolean.toInt(): Int {
    return if (this) 1 else 0
}

internal inline fun <reified T : Enum<T>> serialName(value: T): String {
    return T::class.java.getField(value.name)
        .getAnnotation(SerialName::class.java)!!.value
}

/**
 * Returns the first entry whose key equals the given key, or the default when none matches.
 */
internal inline fun <reified T> enumWithKeyFind(key: String?, default: T): T where T : Enum<T>, T : WithKey =
    enumValues<T>().find { it.key == key } ?: default

internal inline fun <reified T : Enum<T>> serialNameTest(value: T): String {
    return Json.serializersModule.serializer<T>().descriptor.getElementName(value.ordinal)
}

/**
 * Scans entries in declaration order; a null key or no matching serial name returns null.
 */
internal inline fun <reified T : Enum<T>> enumFind(key: String?): T? {
    if (key == null) return null
    enumValues<T>().forEach {
        if (serialNameTest(it) == key)
            return it
    }
    return null
}

/**
 * Compares two numbers of any kinds by value: as Long when both are whole, else as Double.
 */
internal operator fun Number.compareTo(other: Number): Int =
    if (isWhole() && other.isWhole()) toLong().compareTo(other.toLong()) else toDouble().compareTo(other.toDouble())

/**
 * Equality by value across number kinds, so 5 equals 5.0 and 5L.
 */
internal fun Number.isEqualTo(other: Number): Boolean = compareTo(other) == 0

private fun Number.isWhole() = this is Long || this is Int || this is Short || this is Byte
