@file:JvmName("ContentStartFailureKt")

package by.a1.common.player.analytics

import by.a1.common.content.ContentType
import by.a1.common.player.data.PlayerLaunchRequest

/** Analytics name of a [ContentType]. */
internal fun ContentType.contentTypeName(): String = when (this) {
    ContentType.CHANNELS -> "channel"
    // PROGRAM_EVENTS reports as "catchup", matching a Tv launch with an event id.
    ContentType.PROGRAM_EVENTS -> "catchup"
    ContentType.MOVIES -> "movie"
    ContentType.EPISODES -> "episode"
    ContentType.TRAILER -> "trailer"
    ContentType.NEWS -> "news"
    ContentType.HIGHLIGHT -> "highlight"
    else -> "other"
}

/**
 * Vod values are the lowercased constant name of contentType, so renaming a constant changes the
 * reported value.
 */
internal fun PlayerLaunchRequest.launchTypeName(): String = when (this) {
    is PlayerLaunchRequest.Tv -> if (isEvent) "catchup" else "channel"
    is PlayerLaunchRequest.Vod -> contentType.name.lowercase()
}
