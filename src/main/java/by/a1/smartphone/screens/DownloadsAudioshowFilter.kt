package by.a1.smartphone.screens

import by.a1.smartphone.screens.downloads.list.DownloadedItem

/**
 * Matches items whose generic field is exactly a [DownloadedItem.Audioshow].
 */
class DownloadsAudioshowFilter(
    private val getGenericField: (Any) -> Any?,
) : (Any) -> Boolean {

    /**
     * The exact class must match, so subclasses fail. A null field gives false.
     */
    override fun invoke(it: Any) =
        getGenericField(it)?.javaClass.let { it == DownloadedItem.Audioshow::class.java }
}
