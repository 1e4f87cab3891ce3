/*
 * Turns a per-episode key function into a lookup by index; an index outside items throws.
 */
package by.a1.smartphone.screens.playerNew.components

internal class CollapsedEpisodeKey(
    private val key: (SeriesEpisode) -> Any,
    private val items: List<SeriesEpisode>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
