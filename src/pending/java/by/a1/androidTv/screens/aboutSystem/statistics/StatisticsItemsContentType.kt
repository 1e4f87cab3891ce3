/*
 * Gives every statistics row a null content type; an out-of-range index throws first.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

class StatisticsItemsContentType(private val items: List<ViewSummaryState.ViewSummary>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
