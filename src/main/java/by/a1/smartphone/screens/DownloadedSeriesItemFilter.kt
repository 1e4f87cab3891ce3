package by.a1.smartphone.screens

import by.a1.smartphone.screens.downloads.list.DownloadedItemExt

/**
 * Matches items whose generic field is exactly a [DownloadedItemExt].
 */
class DownloadedSeriesItemFilter(
    private val getGenericField: (Any) -> Any?,
) : (Any) -> Boolean {

    /**
     * The exact class must match, so subclasses fail. A null field gives false.
     */
    override fun invoke(it: Any) =
        getGenericField(it)?.javaClass.let { it == DownloadedItemExt::class.java }
}
