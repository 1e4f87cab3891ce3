/*
 * Starts playback of a stream, resuming from its last recorded video offset.
 */
package by.a1.common.player

import by.a1.common.content.stream.StreamItem

internal suspend fun PlayerController.loadStreamAndPlayInternal(stream: StreamItem) {
    playStream(stream = stream, seekPositionMs = stream.lastVideoOffsetMs)
}
