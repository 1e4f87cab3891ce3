/*
 * Gives each card category a localized title read through the application context, a fixed id
 * suffix and a layout that can depend on a UI scale coefficient.
 */
package by.a1.common.content.actors

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.cardCollection.CardLayoutType

fun PersonCardsType.getTitle(): String = TvApplication.appContext.getString(
    when (this) {
        PersonCardsType.AudioShows -> R.string.r
        PersonCardsType.MoviesAndSeries -> R.string.G1
        PersonCardsType.Programs -> R.string.z4
    }
)

fun PersonCardsType.getIdSuffix(): String = when (this) {
    PersonCardsType.AudioShows -> "audio_shows"
    PersonCardsType.MoviesAndSeries -> "movies_and_series"
    PersonCardsType.Programs -> "programs"
}

fun PersonCardsType.cardLayoutType(uiCoefficient: Float): CardLayoutType = when (this) {
    PersonCardsType.AudioShows -> CardLayoutType.SQUARE
    // Movies and series use horizontal cards only at a coefficient of 1.2 or more: 1.2 gives
    // HORIZONTAL, 1.0 gives VERTICAL.
    PersonCardsType.MoviesAndSeries -> if (uiCoefficient >= 1.2f) {
        CardLayoutType.HORIZONTAL
    } else {
        CardLayoutType.VERTICAL
    }

    PersonCardsType.Programs -> CardLayoutType.HORIZONTAL
}
