package by.a1.smartphone.screens.persons

import android.content.res.Resources
import by.a1.common.content.actors.PersonCardsType
import by.a1.smartphone.R

/**
 * The when has no else branch, so a new PersonCardsType value will not compile until it gets a
 * title.
 */
internal fun PersonCardsType.toTitle(resources: Resources): String =
    when (this) {
        PersonCardsType.AudioShows -> resources.getString(R.string.audioshows_and_music)
        PersonCardsType.MoviesAndSeries -> resources.getString(R.string.movies_and_series)
        PersonCardsType.Programs -> resources.getString(R.string.tv_programms)
    }
