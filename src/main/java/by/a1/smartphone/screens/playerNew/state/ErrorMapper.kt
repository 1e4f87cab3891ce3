/*
 * Turns any Throwable into a PlayerError, singling out the concurrent-views limit and otherwise
 * keeping the exception's message.
 */
package by.a1.smartphone.screens.playerNew.state

import by.a1.common.api.errors.ApiError

object ErrorMapper {
    fun fromThrowable(t: Throwable): PlayerError {
        if (ApiError.hasError(t, "concurrent_views_limit_reached")) {
            return PlayerError.TooManyStreams
        }
        return PlayerError.Playback(t.message)
    }
}
