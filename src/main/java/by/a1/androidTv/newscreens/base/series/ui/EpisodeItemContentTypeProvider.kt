/*
 * Returns a null content type for every index after reading items[index].
 */
package by.a1.androidTv.newscreens.base.series.ui

class EpisodeItemContentTypeProvider(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
