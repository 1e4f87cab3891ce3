/*
 * Gives every index a null content type; an index outside the list still throws.
 */
package by.a1.androidTv.screens.player

import com.talnemex.eventbasedplayer.state.PlayerLanguage

class IndexedItemType(
    private val items: List<PlayerLanguage>,
) : (Int) -> Any? {

    // Items have no content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
