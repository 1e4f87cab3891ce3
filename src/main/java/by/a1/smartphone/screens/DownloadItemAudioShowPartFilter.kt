package by.a1.smartphone.screens

import by.a1.common.features.downloads.DownloadItem

/**
 * Matches items whose generic field is exactly a [DownloadItem.AudioShowPart].
 */
class DownloadItemAudioShowPartFilter(
    private val getGenericField: (Any) -> Any?,
) : (Any) -> Boolean {

    /**
     * The exact class must match, so subclasses fail. A null field gives false.
     */
    override fun invoke(it: Any) =
        getGenericField(it)?.javaClass.let { it == DownloadItem.AudioShowPart::class.java }
}
