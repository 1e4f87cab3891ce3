/*
 * Gives every EPG row index the same content type, "epg", so all rows share one type.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import by.a1.common.content.events.items.ProgramEventItem

internal class EpgItemType(private val epgItems: List<ProgramEventItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        epgItems[index]
        return "epg"
    }
}
