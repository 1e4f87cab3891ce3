/*
 * Wraps a key function of index and language so callers pass only an index.
 */
package by.a1.androidTv.screens.player

import com.talnemex.eventbasedplayer.state.PlayerLanguage

class IndexedItemKey(
    private val key: (Int, PlayerLanguage) -> Any,
    private val items: List<PlayerLanguage>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
