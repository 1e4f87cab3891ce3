package by.a1.common.features.access.room.dao

import by.a1.common.features.access.room.entities.AccessEntity
import by.a1.common.features.access.room.entities.DownloadsInfoEntity
import by.a1.common.features.downloads.DownloadItem

/**
 * Returns null for an empty map or one with more than one entry, rather than picking one.
 */
fun Map<DownloadsInfoEntity, AccessEntity>.takeOneOrNull(): DownloadItem? {
    return takeIf { it.size == 1 }
        ?.map { (entity, license) -> entity.toDownloadItem(license) }
        ?.first()
}
