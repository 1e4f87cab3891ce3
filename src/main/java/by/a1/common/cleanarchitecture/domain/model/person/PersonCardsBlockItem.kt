/*
 * Describes one block of cards on a person's page, identified by its PersonCardsType, and maps
 * each type to a card layout, a string key and a title resource. Every `when` covers all three
 * subtypes, so a new subtype fails to compile until it is added to each mapping.
 */
package by.a1.common.cleanarchitecture.domain.model.person

import androidx.annotation.StringRes
import by.a1.common.R
import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.features.difflist.WithId

data class PersonCardsBlockItem(
    val type: PersonCardsType,
    val name: String? = null,
    val items: List<Any>,
    val hasMoreItems: Boolean,
    val cardsContext: CardsContext = CardsContext.Empty
) : WithId {
    /**
     * The id is the type's `toString()`, which for a data object is its name, so two blocks of the
     * same type share one id in a diffed list.
     */
    private val itemId = type.toString()

    override val id: String
        get() = itemId
}

fun PersonCardsType.cardLayoutType(aspectRatio: Float): CardLayoutType = when (this) {
    PersonCardsType.AudioShows -> CardLayoutType.SQUARE
    // An aspect ratio of 1.2 or wider gives horizontal cards; for example, 1.0 gives vertical
    // cards.
    PersonCardsType.MoviesAndSeries -> if (aspectRatio >= 1.2f) CardLayoutType.HORIZONTAL else CardLayoutType.VERTICAL
    PersonCardsType.Programs -> CardLayoutType.HORIZONTAL
}

/**
 * These keys differ from `PersonCardsType.key` for movies and programs.
 */
fun PersonCardsType.getTypeKey(): String = when (this) {
    PersonCardsType.AudioShows -> "audio_shows"
    PersonCardsType.MoviesAndSeries -> "movies_and_series"
    PersonCardsType.Programs -> "programs"
}

@StringRes
fun PersonCardsType.getTitleRes(): Int = when (this) {
    PersonCardsType.AudioShows -> R.string.q
    PersonCardsType.MoviesAndSeries -> R.string.L1
    PersonCardsType.Programs -> R.string.F4
}
