/*
 * Names four kinds of download settings item: quality, storage, reminds, undefined.
 */
package by.a1.smartphone.screens.downloads.settings.model

enum class DownloadSettingsItemType {
    QUALITY,
    STORAGE,
    UNDEFINED,
    REMINDS
}
