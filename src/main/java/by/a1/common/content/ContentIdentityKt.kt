/*
 * Null-safe channel check: null gives false, and program events also count as channels.
 */
@file:JvmName("ContentIdentityKt")

package by.a1.common.content

fun ContentIdentity?.isChannel(): Boolean =
    this != null && listOf(
        ContentType.CHANNELS,
        ContentType.PROGRAM_EVENTS
    ).contains(type)
