/*
 * Adapts a key function taking index and item into one taking only the index, by looking up the
 * item there.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import by.a1.common.content.events.items.ProgramEventItem

internal class EpgItemKey(private val key: (Int, Any?) -> Any, private val epgItems: List<ProgramEventItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, epgItems[index])
    }
}
