/*
 * Builds season keys through keyFunction(index, items[index]); keyFunction and items must be
 * assigned before the first call.
 */
package by.a1.androidTv.newscreens.base.series.ui

import by.a1.common.content.series.items.SeasonItem

class SeasonItemKeyProvider : (Int) -> Any {
    lateinit var keyFunction: (Int, Any) -> Any
    lateinit var items: List<SeasonItem>
    override fun invoke(index: Int): Any = keyFunction(index, items[index])
}
