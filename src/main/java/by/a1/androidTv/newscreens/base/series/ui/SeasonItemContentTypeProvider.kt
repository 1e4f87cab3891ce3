/*
 * Returns a null content type for every season index after reading items[index].
 */
package by.a1.androidTv.newscreens.base.series.ui

import by.a1.common.content.series.items.SeasonItem

class SeasonItemContentTypeProvider(
    private val items: List<SeasonItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
