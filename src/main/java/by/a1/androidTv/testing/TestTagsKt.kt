/*
 * Turns identifiers and event types into tag segments, and formatTag swaps each character that is
 * not an ASCII letter or digit for an underscore, so "été 1" becomes "_t__1".
 */
@file:JvmName("TestTagsKt")

package by.a1.androidTv.testing

import by.a1.common.content.events.EventType

internal fun formatTag(value: String): String = value.sanitize()

internal fun eventTypeTag(type: EventType): String {
    return when (type) {
        EventType.PAST -> "past"
        EventType.CATCHUP -> "catchup"
        EventType.CURRENT -> "current"
        EventType.FUTURE, EventType.FUTURE_WITH_REMINDER -> "future"
    }
}

private fun Char.isTagChar(): Boolean = isLetterOrDigit() && code < 0x80

private fun String.sanitize(): String {
    // Returns the same string when every character already qualifies, which avoids building a
    // copy.
    if (all { it.isTagChar() }) return this
    return buildString(length) {
        for (c in this@sanitize) append(if (c.isTagChar()) c else '_')
    }
}
