/*
 * Maps a player content status to a details screen destination id, paired with the content
 * identity to open. Ready statuses pick a destination by their own subtype. Loading, unavailable,
 * error and offline statuses fall back to the identity's content type. Any other status gives
 * null.
 */
package by.a1.smartphone.screens.main

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.player.states.PlayerContentStatus
import by.a1.smartphone.R

fun contentDetailsDestination(playerContent: PlayerContentStatus): Pair<Int, ContentIdentity>? {
    val isSeriesEpisode = playerContent is PlayerContentStatus.Ready.SeriesEpisode
    // An episode opens its parent series, so the parent identity is used instead of the episode's
    // own.
    val contentIdentity =
        if (playerContent is PlayerContentStatus.Ready.SeriesEpisode) playerContent.parentIdentity else playerContent.contentIdentity

    val destination = when {
        playerContent is PlayerContentStatus.Ready.Channel -> R.id.destinationChannelDetails

        playerContent is PlayerContentStatus.Ready.Movie -> R.id.destinationMovieDetailsPage

        playerContent is PlayerContentStatus.Ready.Series || isSeriesEpisode -> R.id.destinationSeriesDetailsPage

        playerContent is PlayerContentStatus.Ready.Match -> R.id.destinationMatchDetails

        playerContent is PlayerContentStatus.Ready.Event -> R.id.destinationProgramDetailsFragment

        playerContent is PlayerContentStatus.Ready.News -> R.id.destinationNewsPageFragment

        // These statuses carry no Ready subtype, so the content type decides; for example, an
        // Offline status with type EPISODES still leads to series details.
        playerContent is PlayerContentStatus.Loading
                || playerContent is PlayerContentStatus.Unavailable
                || playerContent is PlayerContentStatus.Error
                || playerContent is PlayerContentStatus.Offline -> {
            when (contentIdentity.type) {
                ContentType.CHANNELS -> R.id.destinationChannelDetails
                ContentType.MOVIES -> R.id.destinationMovieDetailsPage
                ContentType.SERIES,
                ContentType.EPISODES -> R.id.destinationSeriesDetailsPage
                ContentType.MATCH -> R.id.destinationMatchDetails
                ContentType.PROGRAM_EVENTS -> R.id.destinationProgramDetailsFragment
                ContentType.NEWS -> R.id.destinationNewsPageFragment
                else -> null
            }
        }

        else -> null
    } ?: return null

    return destination to contentIdentity
}
