/*
 * Adapts a per-episode content-type function into a lookup by index over the given list.
 */
package by.a1.smartphone.screens.playerNew.components

internal class CollapsedEpisodeContentType(
    private val contentType: (SeriesEpisode) -> Any?,
    private val items: List<SeriesEpisode>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
