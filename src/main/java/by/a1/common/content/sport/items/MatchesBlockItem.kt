/*
 * Groups one competition's match cards into a block whose id comes from the competition, e.g. "7"
 * gives "matches_list_7", under a localized name.
 */
package by.a1.common.content.sport.items

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import by.a1.common.features.difflist.WithId

data class MatchesBlockItem(
    val competitionId: String,
    val items: List<MatchInfoItem>,
    val hasMoreItems: Boolean,
) : WithId {
    val cardsContext = CardsContext.Empty
    override val id = "matches_list_$competitionId"
    val name = TvApplication.instance.getString(R.string.matches_block_name)
}
