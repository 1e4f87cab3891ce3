/*
 * Picks the card layout for a person card block: square for audio shows, horizontal for movies,
 * series and programs.
 */
package by.a1.common.content.actors

import by.a1.common.content.cardCollection.CardLayoutType

internal fun PersonCardsType.getCardLayoutType(): CardLayoutType =
    when (this) {
        PersonCardsType.AudioShows -> CardLayoutType.SQUARE
        PersonCardsType.MoviesAndSeries -> CardLayoutType.HORIZONTAL
        PersonCardsType.Programs -> CardLayoutType.HORIZONTAL
    }
