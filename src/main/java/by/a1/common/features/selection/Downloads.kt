package by.a1.common.features.selection

/**
 * Represents a group of downloads items by [type] of download (completed or in progress)
 *
 * @property type [DownloadsType] type of group: completed or in progress
 */
data class Downloads(val type: DownloadsType) : ItemsGroupType()
